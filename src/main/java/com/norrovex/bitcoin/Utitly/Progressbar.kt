/*
 * Builds the app's shared wait dialog. Callers get it already showing and not cancellable, so the
 * back key cannot close it and the caller must dismiss it.
 */
package com.norrovex.bitcoin.Utitly

import android.app.ProgressDialog
import android.content.Context

object Progressbar {
    /** Creates and shows the spinner dialog that the screens show while a call is in flight. */
    @JvmStatic
    fun progressDialog(context: Context): ProgressDialog {
        val dialog = ProgressDialog(context)
        dialog.setMessage("Please wait...")
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }
}
