/*
 * Logs the user out from a dialog. It removes user_id and pinenter from "MyPrf", opens
 * MainActivity with a fade, finishes Home and then dismisses the dialog.
 */
package com.norrovex.dreamstarlineofficial

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.View

internal class LogoutClickListener(private val home: Home, private val dialog: Dialog) :
    View.OnClickListener {
    override fun onClick(view: View) {
        val sharedPreferences: SharedPreferences =
            home.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        editor.remove("user_id")
        editor.remove("pinenter")
        // commit() writes synchronously, so both keys are removed before MainActivity starts.
        editor.commit()
        val intent = Intent(
            home,
            MainActivity::class.java
        )
        home.startActivity(intent)
        home.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        home.finish()
        dialog.dismiss()
    }
}
