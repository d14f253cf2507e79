/*
 * Click listener for the close-selection list: the clicked item's string form is handed to
 * owner.form through setSelectedItemclose.
 */
package com.norrovex.dreamstarlineofficial

import android.view.View
import android.widget.AdapterView

internal class DashboradFormSelectCloseItemListener(private val owner: DashboradFormFieldListeners) :
AdapterView.OnItemClickListener {
override fun onItemClick(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
    owner.form.setSelectedItemclose(adapterView.getItemAtPosition(position).toString())
}

}
