package com.norrovex.dreamstarlineofficial

import android.view.View
import android.widget.AdapterView

/**
 * Same behaviour as DashboradFormSelectCloseItemListener: adapter item text goes to
 * setSelectedItemclose.
 */
internal class DashboradFormSelectCloseItemListener2(private val owner: DashboradFormOnCreate5) :
AdapterView.OnItemClickListener {
override fun onItemClick(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
    owner.form.setSelectedItemclose(adapterView.getItemAtPosition(position).toString())
}

}
