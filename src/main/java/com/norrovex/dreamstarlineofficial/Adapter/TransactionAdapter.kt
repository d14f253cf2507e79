/*
 * Lists wallet transactions and reports a tapped row to one listener with that row's
 * transaction_id and amount_status. Each bind writes every view and sets the click handler, so a
 * recycled row never keeps a previous transaction's text, arrow or handler.
 */
package com.norrovex.dreamstarlineofficial.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norrovex.dreamstarlineofficial.Model.TransactionModel
import com.norrovex.dreamstarlineofficial.R

/**
 * One row per TransactionModel: amount, note, date and an arrow, down for credit ("1"), up for
 * debit ("2").
 */
class TransactionAdapter(val context: Context, val result: ArrayList<TransactionModel>) : RecyclerView.Adapter<TransactionAdapter.ViewHolder>() {
    /**
     * This listener is optional. Until setItemClickListener is called, taps do nothing.
     */
    private var onItemClickListener: ItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.transactionlist, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvamount.text = result[position].amount
        holder.tvnote.text = result[position].transaction_note
        holder.tvdate.text = result[position].insert_date
        // Only exactly "1" gets the down arrow. Every other transaction_type, not only "2", falls
        // to the up arrow.
        if (result[position].transaction_type == "1") {
            holder.imgarrow.setImageResource(R.drawable.ic_arrow_downward_black_24dp)
        } else {
            holder.imgarrow.setImageResource(R.drawable.ic_arrow_upward_black_24dp)
        }
        holder.rl.setOnClickListener {
            // The listener receives the model's strings as they are, transaction_id first and then
            // amount_status, with the row layout as the view.
            onItemClickListener?.onItemClick(holder.rl, result[position].transaction_id, result[position].amount_status)
        }
    }
    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }
    override fun getItemCount(): Int {
        return result.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rl: RelativeLayout = itemView.findViewById(R.id.rl)
        var imgarrow: ImageView = itemView.findViewById(R.id.imgarrow)
        var tvamount: TextView = itemView.findViewById(R.id.tvamount)
        var tvnote: TextView = itemView.findViewById(R.id.tvnote)
        var tvdate: TextView = itemView.findViewById(R.id.tvdate)
    }

    interface ItemClickListener {
        fun onItemClick(view: View, id: String, amountstatus: String)
    }
}
