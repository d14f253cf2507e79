/*
 * Renders notices in a RecyclerView, each row from the noticelist layout showing the notice's
 * title, message and date. The list passed to the constructor is read directly for both the row
 * count and each bind. Tapping a row's rl layout forwards the notice title to the one
 * ItemClickListener registered via setItemClickListener, if any. Registering a new listener
 * replaces the previous one.
 */
package com.norrovex.dreamstarlineofficial.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norrovex.dreamstarlineofficial.Model.NoticeModel
import com.norrovex.dreamstarlineofficial.R

class NoticeAdapter(val context: Context, val result: ArrayList<NoticeModel>) : RecyclerView.Adapter<NoticeAdapter.ViewHolder>() {
    /**
     * Null means no listener; the safe call in onBindViewHolder then skips the callback.
     */
    private var onItemClickListener: ItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.noticelist, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvtitle.text = result[position].notice_title
        holder.tvmsg.text = result[position].notice_msg
        holder.tvdate.text = result[position].notice_date
        holder.rl.setOnClickListener {
            // The title, not an id, is sent as the second argument, named category_id in the
            // interface.
            onItemClickListener?.onItemClick(holder.rl,result[position].notice_title)
        }
    }
    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }
    override fun getItemCount(): Int {
        return result.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout: LinearLayout
        var tvdate: TextView = itemView.findViewById(R.id.tvdate)
        var tvtitle: TextView = itemView.findViewById(R.id.tvtitle)
        /**
         * Each lookup runs once per inflated row, so recycled holders reuse these references
         * instead of searching the view tree again.
         */
        var tvmsg: TextView = itemView.findViewById(R.id.tvmsg)
        var rl: RelativeLayout = itemView.findViewById(R.id.rl)
    }

    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String)
    }
}
