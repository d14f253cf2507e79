package com.norrovex.dreamstarlineofficial

import android.app.Dialog
import android.view.View

/**
 * Closes the dialog it was built with; does nothing else on click.
 */
internal class DashboradFormConfirmDialogClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }

}
