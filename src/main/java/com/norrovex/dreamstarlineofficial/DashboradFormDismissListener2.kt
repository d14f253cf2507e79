package com.norrovex.dreamstarlineofficial

import android.widget.AutoCompleteTextView

/**
 * Stateless singleton; closing the dropdown changes nothing in the form.
 */
internal object DashboradFormDismissListener2 : AutoCompleteTextView.OnDismissListener {
    override fun onDismiss() {
    }

}
