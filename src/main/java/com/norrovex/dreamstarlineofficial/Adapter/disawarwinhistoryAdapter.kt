/*
 * Turns a list of disawarwinhistoryModel entries into rows of the winningresquesthistorylist
 * layout for a RecyclerView. Each row shows the amount, game name with pana, winning date and
 * request number. A tap on a row passes that entry's winning date to the ItemClickListener most
 * recently given to setItemClickListener.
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

import com.norrovex.dreamstarlineofficial.Model.disawarwinhistoryModel
import com.norrovex.dreamstarlineofficial.R

class disawarwinhistoryAdapter(val context: Context, val result: ArrayList<disawarwinhistoryModel>) :
    RecyclerView.Adapter<disawarwinhistoryAdapter.ViewHolder>() {
    /**
     * Stays null until setItemClickListener is called, so the safe call below makes taps before
     * then do nothing.
     */
    private var onItemClickListener: ItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.winningresquesthistorylist, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // For an entry with amount "50", game_name "X" and pana "123", this line shows "50 Points"
        // and the next shows "X (123)".
        holder.tvamount.text = result[position].amount +" Points"
        holder.tvtitle.text = result[position].game_name +" ("+result[position].pana+")"
        holder.tvdate.text = result[position].wining_date
        holder.tvwith.text = "Bid#-"+result[position].tx_request_number


        // The handler is set again on every bind and reads the entry at the position this bind
        // received. The winning date arrives in the interface's category_id parameter.
        holder.rl.setOnClickListener {
            onItemClickListener?.onItemClick(
                holder.rl,
                result[position].wining_date
            )

        }

    }

    override fun getItemCount(): Int {
        // The row count follows the shared list, so whoever changes that list must notify the
        // adapter.
        return result.size
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout: LinearLayout
        var tvtitle: TextView = itemView.findViewById(R.id.tvtitle)
        var tvdate: TextView = itemView.findViewById(R.id.tvdate)
        var tvamount: TextView = itemView.findViewById(R.id.tvamount)
        var rl: RelativeLayout = itemView.findViewById(R.id.rl)
        var tvwith: TextView= itemView.findViewById(R.id.tvwith)



    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        onItemClickListener = clickListener
    }

    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String)
    }
}
