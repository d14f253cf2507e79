/*
 * Hosts the login and signup screens as tabbed pages. LoginAdapter supplies the pages to a
 * ViewPager, and the TabLayout is bound to that pager so that tab selection and swiping stay in
 * step.
 */
package com.norrovex.dreamstarlineofficial

import android.os.Bundle

import androidx.appcompat.widget.AppCompatButton
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.norrovex.dreamstarlineofficial.Adapter.LoginAdapter

class MainActivity : BaseActivity() {

     lateinit var signup : AppCompatButton
     lateinit var login : AppCompatButton
     lateinit var tabLayout: TabLayout
     lateinit var viewPager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        signup = findViewById(R.id.signup)
        login = findViewById(R.id.login)
        viewPager = findViewById(R.id.viewPager)
        val myFragmentPagerAdapter: PagerAdapter = LoginAdapter(
                this,
                supportFragmentManager
        )
        viewPager.setAdapter(myFragmentPagerAdapter)
        tabLayout = findViewById(R.id.tabs)
        // Tabs are created from the adapter's page titles, and selecting a tab moves the pager to
        // that page.
        tabLayout.setupWithViewPager(viewPager)


    }
    /**
     * super is not called, so the default finish on back never runs and the user stays on this
     * screen.
     */
    override fun onBackPressed() {
        // Back press is ignored on this screen
    }
}
