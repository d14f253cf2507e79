package com.norrovex.dreamstarlineofficial

/**
 * Built in DashboradForm.onCreate: joins the form's four number fields to the listeners that hand
 * a picked suggestion back to the form, and to the dropdown dismiss listeners.
 */
class DashboradFormOnCreate5(val form: DashboradForm) {
    init {
        form.actvnumber.onItemClickListener = DashboradFormSelectItemListener(this)
        form.actvopenpana.onItemClickListener = DashboradFormSelectItemListener2(this)
        form.actvclosedigit.onItemClickListener = DashboradFormSelectCloseItemListener(this)
        form.actvclosepana.onItemClickListener = DashboradFormSelectCloseItemListener2(this)
        form.actvnumber.setOnDismissListener(DashboradFormDismissListener)
        form.actvopenpana.setOnDismissListener(DashboradFormDismissListener2)
        form.actvclosedigit.setOnDismissListener(DashboradFormDismissListener3)
        form.actvclosepana.setOnDismissListener(DashboradFormDismissListener4)
    }
}
