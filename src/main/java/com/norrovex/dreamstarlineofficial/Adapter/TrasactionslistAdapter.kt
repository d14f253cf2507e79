/*
 * Backs a three-tab pager. getItem creates a new fragment for each position, and getPageTitle
 * gives the matching tab label for the same position.
 */
package com.norrovex.dreamstarlineofficial.Adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.norrovex.dreamstarlineofficial.Fragment.AllFragment
import com.norrovex.dreamstarlineofficial.Fragment.InFragment
import com.norrovex.dreamstarlineofficial.Fragment.OutFragment

/**
 * The wallet's transaction tabs: all, in and out.
 */
class TrasactionslistAdapter(val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        // getCount is 3, so positions are 0, 1 and 2 and the else branch serves 2. Adding a page
        // means changing both when blocks and getCount together.
        return when (position) {
            0 -> AllFragment()
            1 -> InFragment()
            else -> OutFragment()
        }
    }

    override fun getCount(): Int {
        return 3
    }

    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> "All"
            1 -> "In"
            else -> "Out"
        }
    }
}
