/*
 * Feeds the banner slider from a list of image URLs. Binding passes the URL at the slide's
 * position to ImageSlideViewHolder.bindImageSlide.
 */
package com.norrovex.dreamstarlineofficial.Adapter

import android.content.Context
import ss.com.bannerslider.adapters.SliderAdapter
import ss.com.bannerslider.viewholder.ImageSlideViewHolder

/**
 * One image slide per URL of imagelist, read in place, so the slide count is imagelist.size at the
 * moment the slider asks.
 */
class MainSliderAdapter(val context: Context, val imagelist: ArrayList<String>) : SliderAdapter() {
    override fun getItemCount(): Int = imagelist.size

    override fun onBindImageSlide(position: Int, viewHolder: ImageSlideViewHolder) {
        viewHolder.bindImageSlide(imagelist[position])
    }
}
