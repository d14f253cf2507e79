/*
 * Adapts the banner slider's ImageLoadingService to Picasso, with one Picasso instance held in the
 * companion and reused by every loader.
 */
package com.norrovex.dreamstarlineofficial.Utitly

import android.content.Context
import android.widget.ImageView
import com.squareup.picasso.Picasso
import ss.com.bannerslider.ImageLoadingService

/**
 * The slider's image loader: Picasso fetches each URL into the slide's ImageView. One Picasso is
 * built from the application context and shared, instead of Picasso.get(), whose context comes from
 * a content provider that does not run under Robolectric.
 */
class PicassoImageLoadingService(context: Context) : ImageLoadingService {
    private val picasso: Picasso = picasso(context)

    override fun loadImage(url: String, imageView: ImageView) {
        picasso.load(url).into(imageView)
    }

    companion object {
        private var shared: Picasso? = null

        /**
         * The first caller's application context builds the instance and later contexts are
         * ignored; the application context keeps no activity alive.
         */
        private fun picasso(context: Context): Picasso =
            shared ?: Picasso.Builder(context.applicationContext).build().also { shared = it }
    }
}
