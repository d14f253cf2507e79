/*
 * Shows a popup menu anchored to Home's imgmore view and switches Home's locale to Hindi or
 * English depending on the chosen item.
 */
package com.norrovex.dreamstarlineofficial

import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu

internal class MoreMenuClickListener(//popup menu
    private val home: Home
) : View.OnClickListener {
    override fun onClick(view: View) {
        val popupMenu = PopupMenu(home, home.imgmore)
        popupMenu.menuInflater.inflate(R.menu.popup_menu, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                if (item.itemId == R.id.hindi) {
                    home.setNewLocale("hi", false)
                } else if (item.itemId == R.id.english) {
                    home.setNewLocale("en", false)
                }
                // Returns true for every item, marking the click as handled even when it matches
                // neither language.
                return true
            }
        })
        popupMenu.show()
    }
}
