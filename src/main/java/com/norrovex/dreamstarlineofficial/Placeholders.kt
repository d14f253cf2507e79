/*
 * Gives every screen that has no content yet the same layout: each subclass passes its title to
 * PlaceholderScreen, which shows it in the header and makes the back arrow leave the screen.
 */
package com.norrovex.dreamstarlineofficial

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

/**
 * A screen the app links to but has nothing to show yet: its name as the title and a back arrow.
 */
open class PlaceholderScreen(private val title: String) : BaseActivity() {
    lateinit var imgback: ImageView
    lateinit var tvtitle: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every subclass shares this layout, so it must hold imgback and tvtitle; if either is
        // missing, findViewById yields null and the lateinit assignment throws.
        setContentView(R.layout.activity_placeholder)
        imgback = findViewById(R.id.imgback)
        tvtitle = findViewById(R.id.tvtitle)
        tvtitle.text = title
        imgback.setOnClickListener { onBackPressed() }
    }
}

/**
 * Each subclass has the no-argument constructor Android needs to create an activity, and the title
 * lives only in this constructor call, so adding a screen is one line here plus its manifest
 * entry.
 */
class AddFunds : PlaceholderScreen("Add Funds")
class Profile : PlaceholderScreen("Profile")
class Contactus : PlaceholderScreen("Contact Us")
class Gamerates : PlaceholderScreen("Game Rates")
class Enquiry : PlaceholderScreen("Enquiry")
class Bidhistory : PlaceholderScreen("Bid History")
class Chatroom : PlaceholderScreen("Chat Room")
class Galidesawar : PlaceholderScreen("Gali Desawar")
class TransferPoints : PlaceholderScreen("Transfer Points")
class Fundrequesthistory : PlaceholderScreen("Fund Request History")
class Forgotpassword : PlaceholderScreen("Forgot Password")
