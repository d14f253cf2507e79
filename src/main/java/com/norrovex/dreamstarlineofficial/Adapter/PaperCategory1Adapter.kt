/*
 * Lists paper categories as cards, each row from the papercategorylist layout showing the category
 * name, its insert date and an icon. The icon is fetched by Glide from the category_icon value
 * into the row's ImageView while the text is set immediately. The list is any read-only List,
 * indexed directly by position during binding. A tap on the card forwards the category's id and
 * name together to the listener set through setItemClickListener.
 */
package com.norrovex.dreamstarlineofficial.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.norrovex.dreamstarlineofficial.Model.PaperCategoryModel
import com.norrovex.dreamstarlineofficial.R

class PaperCategory1Adapter(val context: Context, val result: List<PaperCategoryModel>) : RecyclerView.Adapter<PaperCategory1Adapter.ViewHolder>() {
    private var onItemClickListener: ItemClickListener? = null
    internal var row_index = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.papercategorylist, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvcategory.text = result[position].category_name
        holder.time.text = result[position].insert_date
        // Glide is scoped to the image view's context and loads asynchronously;
        // DiskCacheStrategy.ALL stores both the original and the resized image on disk, so
        // rebinding a row with the same icon can skip the network.
        Glide.with(holder.imgjob.context)
            .load(result[position]
                .category_icon)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.imgjob)
        holder.rl.setOnClickListener {
            // Both the id and the name come from the same position, so the listener receives a
            // matching pair.
            onItemClickListener?.onItemClick(holder.rl,result[position].category_id,result[position].category_name)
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
        var time: TextView = itemView.findViewById(R.id.time)
        /**
         * Though called rl, this field holds the CardView with id selectcategoryid, which is the
         * tap target.
         */
        var rl: CardView = itemView.findViewById(R.id.selectcategoryid)
        var tvcategory: TextView = itemView.findViewById(R.id.categoryname)
        var imgjob: ImageView = itemView.findViewById(R.id.image)
    }

    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String, category_name: String)
    }
}
