/*
 * Receives banner slide taps and ignores them, since the handler body is empty.
 */
package com.norrovex.dreamstarlineofficial

import ss.com.bannerslider.event.OnSlideClickListener

internal object HomeSlideClickListener : OnSlideClickListener {
    override fun onSlideClick(position: Int) {
    }
}
