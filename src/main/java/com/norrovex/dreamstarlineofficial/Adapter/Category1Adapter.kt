/*
 * Binds categories into selectable cells and reports taps to one listener. The only mutable state
 * is category_id. Binding paints every cell whose id matches it as selected. A tap rewrites it and
 * redraws all cells, so after a tap the highlight sits on the tapped category and any earlier
 * highlight is cleared. Icons load through Glide, and the placeholder shows until the image
 * arrives.
 */
package com.norrovex.dreamstarlineofficial.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.norrovex.dreamstarlineofficial.Model.CategoryModel
import com.norrovex.dreamstarlineofficial.R

/**
 * A cell per category, icon loaded through Glide. The selected category (at first the one given)
 * has a coloured background; a tap moves the mark and passes category_id on.
 */
class Category1Adapter(val context: Context, val result: List<CategoryModel>, var category_id: String) : RecyclerView.Adapter<Category1Adapter.ViewHolder>() {
    /**
     * This listener is optional. While it is unset, taps still move the selection but tell no one.
     */
    private var onItemClickListener: ItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.categorylist, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvcategory.text = result[position].category_name
        Glide.with(holder.imgcategory.context)
            .load(result[position].category_icon)
            .placeholder(R.drawable.ic_placeholder)
            .into(holder.imgcategory)
        // Both branches set the background and the text colour because holders are recycled. A
        // cell bound earlier as selected would otherwise keep its colours.
        if (result[position].category_id == category_id) {
            holder.rl.setBackgroundResource(R.color.colorPrimary)
            holder.tvcategory.setTextColor(holder.rl.resources.getColor(R.color.white))
        } else {
            holder.rl.setBackgroundResource(R.color.white)
            holder.tvcategory.setTextColor(holder.rl.resources.getColor(R.color.black))
        }
        holder.rl.setOnClickListener {
            // The new id is stored before notifyDataSetChanged, so the rebind that follows already
            // compares against it. The listener then receives that same id.
            category_id = result[position].category_id
            notifyDataSetChanged()
            onItemClickListener?.onItemClick(holder.rl, result[position].category_id)
        }
    }
    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }
    override fun getItemCount(): Int {
        return result.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rl: LinearLayout = itemView.findViewById(R.id.rl)
        var imgcategory: ImageView = itemView.findViewById(R.id.imgcategory)
        var tvcategory: TextView = itemView.findViewById(R.id.tvcategory)
    }

    interface ItemClickListener {
        fun onItemClick(view: View, categoryId: String)
    }
}
