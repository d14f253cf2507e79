/*
 * Shows each sub-category of one category as a cell with its name and its Glide-loaded icon. A
 * placeholder shows until the image arrives. The adapter handles no taps and keeps only the
 * filtered list.
 */
package com.norrovex.dreamstarlineofficial.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.norrovex.dreamstarlineofficial.Model.SubCategoryModel
import com.norrovex.dreamstarlineofficial.R

/**
 * A cell per sub-category of the given category; the others in the list are left out.
 */
class SubCategoryAdapter(val context: Context, all: ArrayList<SubCategoryModel>, val category_id: String) : RecyclerView.Adapter<SubCategoryAdapter.ViewHolder>() {
    /**
     * The list is filtered once, at construction, so later changes to all need a new adapter. For
     * example, with category ids "1", "2", "1" and category_id "1", result holds the first and
     * third entries.
     */
    val result = all.filter { it.category_id == category_id }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.subcategorylist, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvsubcategory.text = result[position].sub_category_name
        Glide.with(holder.imgsubcategory.context)
            .load(result[position].sub_category_icon)
            .placeholder(R.drawable.ic_placeholder)
            .into(holder.imgsubcategory)
    }

    override fun getItemCount(): Int {
        return result.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imgsubcategory: ImageView = itemView.findViewById(R.id.imgsubcategory)
        var tvsubcategory: TextView = itemView.findViewById(R.id.tvsubcategory)
    }
}
