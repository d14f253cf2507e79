/*
 * Binds each HomeModel in result to a row of four text views. The adapter reads the given list in
 * place and keeps no state of its own, so changes to result show once its owner notifies it.
 */
package com.norrovex.dreamstarlineofficial.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norrovex.dreamstarlineofficial.Model.HomeModel
import com.norrovex.dreamstarlineofficial.R

/**
 * One row per starline game: name, time, result and the status message. Taps are caught by the
 * RecyclerView's touch listener in StarlineGame, not here.
 */
class HomeStarAdapter(val context: Context, val result: ArrayList<HomeModel>, val rvstatus: String) : RecyclerView.Adapter<HomeStarAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.homestarlist, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvtitle.text = result[position].game_name
        holder.tvtime.text = result[position].open_time
        // A game without a result yet shows placeholders.
        holder.tvresult.text = if (result[position].open_result == "") "***-*" else result[position].open_result
        holder.tvmsg.text = result[position].msg
        // msg_status is compared as text: only exactly "1" gives green, and any other value, empty
        // included, gives red. Both branches set a colour because recycled holders keep the
        // previous one.
        if (result[position].msg_status == "1") {
            holder.tvmsg.setTextColor(holder.tvmsg.resources.getColor(R.color.greenhome))
        } else {
            holder.tvmsg.setTextColor(holder.tvmsg.resources.getColor(R.color.homered))
        }
    }

    override fun getItemCount(): Int {
        return result.size
    }

    /**
     * Views are looked up once per holder, so binding only writes text and colour.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvtitle: TextView = itemView.findViewById(R.id.tvtitle)
        var tvtime: TextView = itemView.findViewById(R.id.tvtime)
        var tvresult: TextView = itemView.findViewById(R.id.tvresult)
        var tvmsg: TextView = itemView.findViewById(R.id.tvmsg)
    }
}
