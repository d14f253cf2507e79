/*
 * Installs the suggestion-pick and dropdown-dismiss listeners on the form's four number fields in
 * one constructor call. Open fields get DashboradFormSelectItemListener, close fields get
 * DashboradFormSelectCloseItemListener, and each listener is given this object, which holds form.
 */
package com.norrovex.dreamstarlineofficial

/**
 * Built in DashboradForm.onCreate: joins the form's four number fields to the listeners that hand
 * a picked suggestion back to the form, and to the dropdown dismiss listener.
 */
class DashboradFormFieldListeners(val form: DashboradForm) {
    /**
     * init reads the form's lateinit fields, so construction must follow their findViewById calls.
     */
    init {
        form.actvnumber.onItemClickListener = DashboradFormSelectItemListener(this)
        form.actvopenpana.onItemClickListener = DashboradFormSelectItemListener(this)
        form.actvclosedigit.onItemClickListener = DashboradFormSelectCloseItemListener(this)
        form.actvclosepana.onItemClickListener = DashboradFormSelectCloseItemListener(this)
        form.actvnumber.setOnDismissListener(DashboradFormDismissListener)
        form.actvopenpana.setOnDismissListener(DashboradFormDismissListener)
        form.actvclosedigit.setOnDismissListener(DashboradFormDismissListener)
        form.actvclosepana.setOnDismissListener(DashboradFormDismissListener)
    }
}
