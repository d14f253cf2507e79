/*
 * Shows a logout confirmation dialog when the attached view is tapped. The dialog is built from
 * the dialoglogout layout on a rounded background. Its yes button goes to LogoutClickListener with
 * the home screen and the dialog, and no goes to DismissClickListener.
 */
package com.norrovex.dreamstarlineofficial

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

internal class HomeLogoutClickListener(var home: Home) : View.OnClickListener {
    override fun onClick(view: View) {
        val dialog = Dialog(home)
        val inflater = home.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val layout = inflater.inflate(R.layout.dialoglogout,null,false)
        // The window background is made transparent so that only the rounded drawable set on the
        // layout gives the dialog its shape.
        dialog.getWindow()?.setBackgroundDrawableResource(android.R.color.transparent);
        val drawable = home.resources.getDrawable(R.drawable.roundalert)
        layout.setBackground(drawable)
        dialog.setContentView(layout)
        val yes = dialog.findViewById<TextView>(R.id.yes)
        val no = dialog.findViewById<TextView>(R.id.no)
        dialog.show()
        yes.setOnClickListener(LogoutClickListener(home,dialog))
        no.setOnClickListener(DismissClickListener(dialog))
    }
}
