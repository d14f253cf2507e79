/*
 * Displays referral entries, each row from the referrallist layout showing the referred user's
 * name and the date they were inserted. The adapter reads the Referralmodel list it was
 * constructed with for both the count and the row contents. Binding sets text only and attaches no
 * click handler.
 */
package com.norrovex.dreamstarlineofficial.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norrovex.dreamstarlineofficial.Model.ReferralModel
import com.norrovex.dreamstarlineofficial.R

class ReferralAdapter(val context: Context, val Referralmodel: ArrayList<ReferralModel>) :
    RecyclerView.Adapter<ReferralAdapter.ViewHolder>() {
    private var onItemClickListener: ItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.referrallist, parent, false))
    }

    /**
     * Both fields come from the same list element, so the name and date in a row always belong to
     * one referral.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.username.text=Referralmodel[position].user_name
        holder.insertdate.text=Referralmodel[position].insert_date
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }

    override fun getItemCount(): Int {
        return Referralmodel.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The user name is shown in the view with id userkaname.
         */
        var username: TextView = itemView.findViewById(R.id.userkaname)
        var insertdate: TextView = itemView.findViewById(R.id.insertdate)
    }

    interface ItemClickListener {
        /**
         * This callback takes three strings, unlike the two-argument callbacks of the other list
         * adapters here.
         */
        fun onItemClick(view: View, category_id: String, gamename: String)
    }

}
