/*
 * Supplies a two-page pager and creates a new fragment for each page it is asked for. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed.
 */
package com.norrovex.dreamstarlineofficial.Adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.norrovex.dreamstarlineofficial.Fragment.LoginFragment
import com.norrovex.dreamstarlineofficial.Fragment.SignupFragment

/**
 * The two pages of the start screen: login first, then sign-up.
 */
class LoginAdapter(val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        // Any position other than 0 yields the sign-up page, which covers the second page that
        // getCount allows.
        return if (position == 0) LoginFragment() else SignupFragment()
    }

    override fun getCount(): Int {
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence {
        return if (position == 0) "Login" else "Sign Up"
    }
}
