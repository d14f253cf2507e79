/*
 * Renders drawer groups as collapsible sections and turns row taps into screen launches. Each bind
 * rebuilds the group's row views from its six name/icon pairs. It then sets their visibility from
 * the expanded set, which is the only state that outlives a bind. Row taps go to open(), which
 * maps the trimmed label to an activity class and starts it with the adapter's context.
 */
package com.norrovex.dreamstarlineofficial.Adapter

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.norrovex.dreamstarlineofficial.AddFunds
import com.norrovex.dreamstarlineofficial.Fundrequesthistory
import com.norrovex.dreamstarlineofficial.Model.DarwerListCourse
import com.norrovex.dreamstarlineofficial.R
import com.norrovex.dreamstarlineofficial.Wallet
import com.norrovex.dreamstarlineofficial.Winninghistory

/**
 * The drawer's groups: a title, then its rows (rows with an empty label are left out). A tap on the
 * title shows or hides the rows, fading them in with the group's interpolator. A row opens the
 * screen its label names, where the app has one.
 */
class FAQRecyclertestAdapter(val context: Context, val result: List<DarwerListCourse>) : RecyclerView.Adapter<FAQRecyclertestAdapter.ViewHolder>() {
    /**
     * Holds the positions of the groups that are open. They are keyed by adapter position, so they
     * survive view recycling while result keeps its order. Every group starts collapsed.
     */
    private val expanded = HashSet<Int>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.drawergrouplist, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = result[position]
        holder.tvtitle.text = item.title
        holder.tvtitle.setBackgroundColor(ContextCompat.getColor(context, item.colorId1))
        holder.llrows.setBackgroundColor(ContextCompat.getColor(context, item.colorId2))
        // Holders are reused, so rows left from the group bound before are cleared first. Without
        // this step, rows would pile up on every rebind.
        holder.llrows.removeAllViews()
        val rows = listOf(item.name1 to item.icon1, item.name2 to item.icon2, item.name3 to item.icon3,
            item.name4 to item.icon4, item.name5 to item.icon5, item.name6 to item.icon6)
        for ((name, icon) in rows) {
            // An empty label marks an unused slot among the six. A group with three labels
            // therefore shows three rows.
            if (name.isEmpty()) continue
            val row = LayoutInflater.from(context).inflate(R.layout.drawerrowlist, holder.llrows, false)
            row.findViewById<TextView>(R.id.tvname).text = name
            row.findViewById<ImageView>(R.id.imgicon).setImageResource(icon)
            // The trimmed label is matched, so a label padded with spaces still opens its screen.
            row.setOnClickListener { open(name.trim()) }
            holder.llrows.addView(row)
        }
        // This is set on every bind so that a recycled holder shows the open or closed state of
        // this position, not of its last one.
        holder.llrows.visibility = if (expanded.contains(position)) View.VISIBLE else View.GONE
        holder.tvtitle.setOnClickListener {
            // HashSet.remove returns whether the position was present, so one call both tests and
            // collapses. Only expanding animates, fading alpha from 0 to 1 over 300 ms.
            if (expanded.remove(position)) {
                holder.llrows.visibility = View.GONE
            } else {
                expanded.add(position)
                holder.llrows.visibility = View.VISIBLE
                val fade = ObjectAnimator.ofFloat(holder.llrows, "alpha", 0f, 1f)
                fade.setInterpolator(item.interpolator)
                fade.duration = 300
                fade.start()
            }
        }
    }

    private fun open(name: String) {
        // Any other label returns from the when block without starting anything.
        val screen = when (name) {
            "Wallet" -> Wallet::class.java
            "Add Funds" -> AddFunds::class.java
            "Fund Request History" -> Fundrequesthistory::class.java
            "Winning History" -> Winninghistory::class.java
            else -> return
        }
        val intent = Intent(context, screen)
        // Only Winninghistory is started with the extra screen set to "2".
        if (screen == Winninghistory::class.java) intent.putExtra("screen", "2")
        context.startActivity(intent)
    }

    override fun getItemCount(): Int {
        return result.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvtitle: TextView = itemView.findViewById(R.id.tvtitle)
        var llrows: LinearLayout = itemView.findViewById(R.id.llrows)
    }
}
