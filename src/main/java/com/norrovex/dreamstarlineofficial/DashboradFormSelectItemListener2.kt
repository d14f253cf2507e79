package com.norrovex.dreamstarlineofficial

import android.view.View
import android.widget.AdapterView

/**
 * Same behaviour as DashboradFormSelectItemListener: adapter item text goes to
 * owner.form.setSelectedItem.
 */
internal class DashboradFormSelectItemListener2(private val owner: DashboradFormOnCreate5) :
    AdapterView.OnItemClickListener {
    override fun onItemClick(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
        owner.form.setSelectedItem(adapterView.getItemAtPosition(position).toString())
    }

}
