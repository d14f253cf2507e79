/*
 * Closes the given dialog when the view it is set on is clicked.
 */
package com.norrovex.dreamstarlineofficial

import android.app.Dialog
import android.view.View

internal class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
