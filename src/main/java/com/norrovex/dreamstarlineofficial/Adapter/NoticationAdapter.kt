/*
 * Presents a caller-supplied list of notifications in a RecyclerView, one row per entry, each
 * inflated from the notificationlist layout. Binding copies the entry's message and insert date
 * into the row's text views and wires a tap on the row's rl layout. The adapter keeps the same
 * list reference it was given, so size and contents are always read from that list. A single
 * listener, set through setItemClickListener, receives each tap.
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

import com.norrovex.dreamstarlineofficial.Model.NotificationModel
import com.norrovex.dreamstarlineofficial.R

class NoticationAdapter(val context: Context, val result: ArrayList<NotificationModel>) : RecyclerView.Adapter<NoticationAdapter.ViewHolder>() {
    /**
     * Stays null until setItemClickListener is called; while null, taps fall through the safe call
     * and do nothing.
     */
    private var onItemClickListener: ItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.notificationlist, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvnumber.text = result[position].msg
        holder.tvdate.text = result[position].insert_date
        holder.rl.setOnClickListener {
            // The row's insert_date is what arrives in the listener's category_id parameter;
            // position is the value this holder was bound with.
            onItemClickListener?.onItemClick(holder.rl,result[position].insert_date)
        }
    }
    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }
    /**
     * An empty list yields zero rows and no binding calls.
     */
    override fun getItemCount(): Int {
        return result.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout: LinearLayout
        var rl: RelativeLayout = itemView.findViewById(R.id.rl)
        var tvnumber: TextView = itemView.findViewById(R.id.tvnumber)
        var tvdate: TextView = itemView.findViewById(R.id.tvdate)
    }

    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String)
    }
}
