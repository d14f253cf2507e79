/*
 * Binds a list of HomeModel games into rows of the homelist layout, showing each game's name, open
 * and close times, a status message and a ten-cell result strip. The strip is built from
 * open_result and close_result. The rvstatus string given to the constructor decides whether the
 * message and play icon show and whether the play button reacts at all. On each bind, the row's
 * click listeners are replaced. The calendar icon opens WebViewActivity with the game's chart URL.
 * The play button either opens Dashboard for the game or, when msg_status is not "1", vibrates and
 * shakes the row.
 */
package com.norrovex.dreamstarlineofficial.Adapter

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norrovex.dreamstarlineofficial.Dashboard
import com.norrovex.dreamstarlineofficial.Model.HomeModel
import com.norrovex.dreamstarlineofficial.R
import com.norrovex.dreamstarlineofficial.WebViewActivity
import com.romainpiel.shimmer.Shimmer
import com.romainpiel.shimmer.ShimmerTextView

/**
 * Rows read result by index during binding and again inside click handlers, so the list passed in
 * is the one the handlers see at click time; context starts activities, loads animations and
 * fetches the vibrator.
 */
class HomeAdapter(
    val context: Context,
    val result: ArrayList<HomeModel>,
    val rvstatus: String
) : RecyclerView.Adapter<HomeAdapter.ViewHolder>() {

    /**
     * Stays null until setItemClickListener is called.
     */
    private var onItemClickListener: ItemClickListener? = null

    /**
     * All child views are looked up once, when the holder is created, so rebinding only changes
     * their contents.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvcalender: ImageView = itemView.findViewById(R.id.tvcalender)
        var rl1: RelativeLayout = itemView.findViewById(R.id.rl1)
        var tvtitle: ShimmerTextView = itemView.findViewById(R.id.tvtitle)
        var imgplay: ImageView = itemView.findViewById(R.id.imgplay)
        var tvopentime: TextView = itemView.findViewById(R.id.tvopentime)
        var tvclosetime: TextView = itemView.findViewById(R.id.tvclosetime)
        var tvmsg: ShimmerTextView = itemView.findViewById(R.id.tvmsg)
        var imgbtn: ImageView = itemView.findViewById(R.id.imgbtn)
        var tvstar: TextView = itemView.findViewById(R.id.tvstar)
        var tvstar1: TextView = itemView.findViewById(R.id.tvstar1)
        var tvstar2: TextView = itemView.findViewById(R.id.tvstar2)
        var tvstar3: TextView = itemView.findViewById(R.id.tvstar3)
        var tvstar4: TextView = itemView.findViewById(R.id.tvstar4)
        var tvstar5: TextView = itemView.findViewById(R.id.tvstar5)
        var tvstar6: TextView = itemView.findViewById(R.id.tvstar6)
        var tvstar7: TextView = itemView.findViewById(R.id.tvstar7)
        var tvstar8: TextView = itemView.findViewById(R.id.tvstar8)
        var tvstar9: TextView = itemView.findViewById(R.id.tvstar9)
        lateinit var mainlayout: LinearLayout
        // One shimmer per text, kept with the row, so a rebind never starts a second one.
        val msgShimmer = Shimmer()
        val titleShimmer = Shimmer()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.homelist, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvtitle.text = result[position].game_name
        holder.tvopentime.text = "Open: " + result[position].open_time
        holder.tvclosetime.text = "Close: " + result[position].close_time
        // Only the exact string "0" hides the message and play icon; any other value, empty
        // included, shows them.
        if(rvstatus.equals("0")){
            holder.tvmsg.visibility = View.INVISIBLE
            holder.imgplay.visibility = View.INVISIBLE
        }else{
            holder.imgplay.visibility = View.VISIBLE
            holder.tvmsg.visibility = View.VISIBLE
        }

        holder.tvmsg.text = result[position].msg
        // Only "1" gives a green message and an enabled button; every other value, such as "0" or
        // "", gives red and disabled.
        if (result[position].msg_status.equals("1")) {
            holder.imgbtn.isEnabled = true
            holder.tvmsg.setTextColor(holder.imgbtn.resources.getColor(R.color.greenhome))
        } else {
            holder.imgbtn.isEnabled = false
            holder.tvmsg.setTextColor(holder.imgbtn.resources.getColor(R.color.homered))
        }

        // Animation of shimmer: start() does nothing while the row's shimmer already runs.
        holder.msgShimmer.start(holder.tvmsg)
        holder.titleShimmer.start(holder.tvtitle)

        // Four cases fill the strip. Both results empty gives all stars; both present fills all
        // ten cells; only open present fills the first five; the final else is reached only when
        // just close_result is set. Cells 3 and 6 are always "-".
        if (result[position].open_result.equals("") && result[position].close_result.equals("")) {
            holder.tvstar.text = "*"
            holder.tvstar1.text = "*"
            holder.tvstar2.text = "*"
            holder.tvstar3.text = "-"
            holder.tvstar4.text = "*"
            holder.tvstar5.text = "*"
            holder.tvstar6.text = "-"
            holder.tvstar7.text = "*"
            holder.tvstar8.text = "*"
            holder.tvstar9.text = "*"
        }else if (!result[position].open_result.equals("") && !result[position].close_result.equals("")) {
            // Open uses characters 0, 1, 2 and 4 and skips index 3, so "123-6" yields 1 2 3 - 6.
            // Both strings need at least five characters, or substring throws
            // StringIndexOutOfBoundsException.
            holder.tvstar.text = result[position].open_result.substring(0, 1)
            holder.tvstar1.text = result[position].open_result.substring(1, 2)
            holder.tvstar2.text = result[position].open_result.substring(2, 3)
            holder.tvstar3.text = "-"
            holder.tvstar4.text = result[position].open_result.substring(4, 5)
            // Close uses characters 0, 2, 3 and 4 and skips index 1, so "6-789" fills the second
            // half as 6 - 7 8 9.
            holder.tvstar5.text = result[position].close_result.substring(0, 1)
            holder.tvstar6.text = "-"
            holder.tvstar7.text = result[position].close_result.substring(2, 3)
            holder.tvstar8.text = result[position].close_result.substring(3, 4)
            holder.tvstar9.text = result[position].close_result.substring(4, 5)
        }else if (!result[position].open_result.equals("")) {
            holder.tvstar.text = result[position].open_result.substring(0, 1)
            holder.tvstar1.text = result[position].open_result.substring(1, 2)
            holder.tvstar2.text = result[position].open_result.substring(2, 3)
            holder.tvstar3.text = "-"
            holder.tvstar4.text = result[position].open_result.substring(4, 5)
            holder.tvstar5.text = "*"
            holder.tvstar6.text = "-"
            holder.tvstar7.text = "*"
            holder.tvstar8.text = "*"
            holder.tvstar9.text = "*"
        }else {
            holder.tvstar.text = "*"
            holder.tvstar1.text = "*"
            holder.tvstar2.text = "*"
            holder.tvstar3.text = "-"
            holder.tvstar4.text = "*"
            holder.tvstar5.text = result[position].close_result.substring(0, 1)
            holder.tvstar6.text = "-"
            holder.tvstar7.text = result[position].close_result.substring(2, 3)
            holder.tvstar8.text = result[position].close_result.substring(3, 4)
            holder.tvstar9.text = result[position].close_result.substring(4, 5)
        }

        // The listener captures the position from this bind, so result[position] is read when the
        // click happens.
        holder.tvcalender.setOnClickListener(object :  View.OnClickListener{
            override fun onClick(y: View?) {
                val intent = Intent(context, WebViewActivity::class.java)
                // The chart URL travels under the extra key "id", the same key that Dashboard uses
                // for game_id.
                intent.putExtra("id", result[position].game_chart_url)
                context.startActivity(intent)
            }

        })

        // The rotation only runs for games whose msg_status is "1"; a recycled row loses it.
        if (result[position].msg_status == "1") {
            // A fresh rotation animation is loaded on every bind of an active row.
            val startanim = AnimationUtils.loadAnimation(context, R.anim.rotation)
            holder.imgbtn.animation = startanim
        } else {
            holder.imgbtn.clearAnimation()
        }

        holder.imgbtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With rvstatus "0", a click on the button does nothing.
                if(rvstatus != "0") {
                    if (result[position].msg_status.equals("1")) {
                        // Dashboard receives the game name as "title" and the game id as "id".
                        val intent = Intent(context, Dashboard::class.java)
                        intent.putExtra("title", result[position].game_name)
                        intent.putExtra("id", result[position].game_id)
                        context.startActivity(intent)
                    } else {
                        // This local v shadows the clicked view parameter. On API 26 and above, a
                        // one-shot VibrationEffect of 500 ms at default amplitude is used.
                        val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
                        } else {
                            //deprecated in API 26
                            v.vibrate(500);
                        }

                        // The shake runs on rl1, not on the button, so the whole row area moves.
                        val animshake = AnimationUtils.loadAnimation(context, R.anim.shake)
                        holder.rl1.startAnimation(animshake)
                    }
                }
            }

        })

    }

    override fun getItemCount(): Int {
        // The row count follows the current size of result.
        return result.size
    }

    /**
     * Replaces any listener set earlier.
     */
    fun setItemClickListener(clickListener: ItemClickListener) {
        onItemClickListener = clickListener
    }

    /**
     * Implementers receive the view, a category id and the game name.
     */
    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String, gamename: String)
    }
}
