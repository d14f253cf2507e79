/*
 * Shows question titles in a RecyclerView, one questionlist row per QuestionModel. Only the row's
 * tvtext view receives taps; each tap hands the question's ques_id to the listener registered
 * through setItemClickListener. With no listener set, a tap does nothing.
 */
package com.norrovex.dreamstarlineofficial.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norrovex.dreamstarlineofficial.Model.QuestionModel
import com.norrovex.dreamstarlineofficial.R

class QuestionAdapter(val context: Context, val result: ArrayList<QuestionModel>) : RecyclerView.Adapter<QuestionAdapter.ViewHolder>() {
    private var onItemClickListener: ItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.questionlist, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvtext.text = result[position].ques_title
        holder.tvtext.setOnClickListener {
            // ques_id reaches the listener as its category_id parameter, while the clicked view
            // passed is the text view itself.
            onItemClickListener?.onItemClick(holder.tvtext,result[position].ques_id)
        }
    }
    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }
    override fun getItemCount(): Int {
        // The size of the supplied list sets the row count; an empty list shows no rows.
        return result.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvtext: TextView = itemView.findViewById(R.id.tvtext)
    }

    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String)
    }
}
