/*
 * Builds and submits one bid. onCreate reads the intent extras and decides which session buttons
 * are usable. It picks which two of the four number fields act as openField and closeField for the
 * type, and gives them suggestion lists. DashboradFormFieldListeners then wires the dropdowns back
 * to setSelectedItem and setSelectedItemclose. submit checks the fields against precomputed number
 * lists, expands motor digits into panas and asks for confirmation. Only confirming calls
 * apisubmitbid, which posts through submitCall, so a subclass can change the endpoint while
 * keeping the request body and reply handling.
 */
package com.norrovex.dreamstarlineofficial

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.norrovex.bitcoin.Utitly.Progressbar
import com.norrovex.dreamstarlineofficial.networkcall.AppUtils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The bid form for one bet type ("id" extra, "1" to "10") of one game ("gameid" extra).
 * Single types take one number; half sangam an open pana and a close digit; full sangam an open
 * pana and a close pana; motor types a set of digits, bidding on every pana of their kind made
 * from them.
 */
open class DashboradForm : BaseActivity() {

    lateinit var imgback: ImageView
    lateinit var tvtitle: TextView
    lateinit var mainrelay: RelativeLayout
    lateinit var rbopen: RadioButton
    lateinit var rbclose: RadioButton
    lateinit var actvnumber: AutoCompleteTextView
    lateinit var actvopenpana: AutoCompleteTextView
    lateinit var actvclosedigit: AutoCompleteTextView
    lateinit var actvclosepana: AutoCompleteTextView
    lateinit var edtpoints: EditText
    lateinit var btnsubmit: Button
    lateinit var pDialog: ProgressDialog

    /** The open-number field and the close-number field in use for this bet type. */
    lateinit var openField: AutoCompleteTextView
    lateinit var closeField: AutoCompleteTextView

    var type = "1"
    var typename = ""
    var gameid: String? = ""
    var userid: String? = ""

    /**
     * This array is indexed by type minus one, so its order must follow the type codes, from "1"
     * Single Digit to "10" SP DP TP Motor.
     */
    val typenames = arrayOf(
        "Single Digit", "Jodi Digit", "Single Pana", "Double Pana", "Triple Pana",
        "Half Sangam", "Full Sangam", "SP Motor", "DP Motor", "SP DP TP Motor"
    )
    val digits = (0..9).map { "$it" }
    /**
     * Holds all 100 zero-padded jodis, "00" through "99".
     */
    val jodis = (0..99).map { String.format("%02d", it) }
    /**
     * These lists are computed once per form: 120 single, 90 double and 10 triple panas. allpanas
     * holds all 220 in that order.
     */
    val singlepanas = panas(3)
    val doublepanas = panas(2)
    val triplepanas = panas(1)
    val allpanas = singlepanas + doublepanas + triplepanas

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashborad_form)

        imgback = findViewById(R.id.imgback)
        tvtitle = findViewById(R.id.tvtitle)
        mainrelay = findViewById(R.id.mainrelay)
        rbopen = findViewById(R.id.rbopen)
        rbclose = findViewById(R.id.rbclose)
        actvnumber = findViewById(R.id.actvnumber)
        actvopenpana = findViewById(R.id.actvopenpana)
        actvclosedigit = findViewById(R.id.actvclosedigit)
        actvclosepana = findViewById(R.id.actvclosepana)
        edtpoints = findViewById(R.id.edtpoints)
        btnsubmit = findViewById(R.id.btnsubmit)

        // progressDialog returns the dialog already showing. Dismissing it at once keeps one
        // instance to show again around the bid call.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        imgback.setOnClickListener { onBackPressed() }

        // The "id" extra is required. For example, "6" selects typenames index 5, "Half Sangam".
        type = intent.getStringExtra("id")!!
        typename = typenames[type.toInt() - 1]
        gameid = intent.getStringExtra("gameid")
        userid = getSharedPreferences("MyPrf", Context.MODE_PRIVATE).getString("user_id", null)
        tvtitle.text = intent.getStringExtra("title") + " - " + typename

        // The open session only while the game's open time has not passed; Jodi and the sangams
        // have no close session.
        rbopen.isEnabled = intent.getStringExtra("game_status") == "1"
        rbclose.isEnabled = type != "2" && type != "6" && type != "7"
        // When both sessions are allowed, Open is checked first. If neither is allowed, no button
        // is checked.
        if (rbopen.isEnabled) rbopen.isChecked = true else if (rbclose.isEnabled) rbclose.isChecked = true

        val sangam = type == "6" || type == "7"
        // The sangam types, 6 and 7, take their open pana in actvopenpana. Every other type uses
        // actvnumber.
        openField = if (sangam) actvopenpana else actvnumber
        // Half sangam closes on a single digit. Every other type points closeField at
        // actvclosepana, which submit reads only while it is visible.
        closeField = if (type == "6") actvclosedigit else actvclosepana
        openField.visibility = View.VISIBLE
        // Only the sangams hide actvnumber and show a close field here. For the other types, the
        // close field keeps its layout visibility.
        if (sangam) {
            actvnumber.visibility = View.GONE
            closeField.visibility = View.VISIBLE
        }
        // Motor types get an empty list and so no suggestions. Their free digit string is checked
        // in submit instead.
        suggest(openField, openList())
        suggest(closeField, if (type == "6") digits else allpanas)

        // This must run after the findViewById calls above, because its init reads the lateinit
        // fields. No reference is kept because the installed listeners hold it.
        DashboradFormFieldListeners(this)

        btnsubmit.setOnClickListener { submit() }
    }

    /** Feeds a number field its valid numbers, listed after one typed character. */
    fun suggest(field: AutoCompleteTextView, list: List<String>) {
        field.setAdapter(ArrayAdapter(this, android.R.layout.select_dialog_item, list))
        field.threshold = 1
    }

    /** The valid open numbers of the type; the motor types take free digits and have none. */
    fun openList(): List<String> = when (type) {
        "1" -> digits
        "2" -> jodis
        "3" -> singlepanas
        "4" -> doublepanas
        "5" -> triplepanas
        "6", "7" -> allpanas
        else -> emptyList()
    }

    /** Every pana of the motor type's kind whose digits are all among the typed ones. */
    fun motorPanas(typed: String): List<String> {
        // Type 8 draws from the single panas and 9 from the double panas. Type 10, like any other
        // code, draws from all 220.
        val kind = when (type) {
            "8" -> singlepanas
            "9" -> doublepanas
            else -> allpanas
        }
        // Each digit of a pana must occur in typed, and repeats need not be typed twice. For type
        // 8, "1289" yields 128, 129, 189 and 289. For type 9, "12" yields 112 and 122.
        return kind.filter { pana -> pana.all { typed.contains(it) } }
    }

    internal fun setSelectedItem(item: String) {
        // Passing false skips filtering, so setting a picked suggestion does not reopen the
        // dropdown.
        openField.setText(item, false)
    }

    internal fun setSelectedItemclose(item: String) {
        closeField.setText(item, false)
    }

    fun submit() {
        // The number is read from the field chosen for this type in onCreate, not always from
        // actvnumber.
        val number = openField.text.toString().trim()
        // A hidden close field counts as no close number, so any text left in it is ignored.
        val close = if (closeField.visibility == View.VISIBLE) closeField.text.toString().trim() else ""
        val points = edtpoints.text.toString().trim()
        val motor = type == "8" || type == "9" || type == "10"
        // bids holds every number to be sent. That is one number for ordinary types, the expanded
        // panas for motor types, and nothing when motor input has a non-digit.
        val bids = if (motor) {
            if (number.all { it.isDigit() }) motorPanas(number) else emptyList()
        } else listOf(number)

        // The checks run in order and report only the first problem: a missing number, then an
        // invalid one, then missing points.
        if (number.isEmpty() || (closeField.visibility == View.VISIBLE && close.isEmpty())) {
            Snackbar.make(mainrelay, "Please enter number", Snackbar.LENGTH_SHORT).show()
        } else if (bids.isEmpty() || (!motor && !openList().contains(number)) ||
            (type == "6" && !digits.contains(close)) || (type == "7" && !allpanas.contains(close))
        ) {
            // This is reached when motor digits form no pana of the kind, when a number is outside
            // openList, or when a sangam close number is outside digits or allpanas.
            Snackbar.make(mainrelay, "Invalid $typename", Snackbar.LENGTH_SHORT).show()
        } else if (points.isEmpty()) {
            Snackbar.make(mainrelay, "Please enter points", Snackbar.LENGTH_SHORT).show()
        } else {
            // If rbclose is checked the session is "Close". Otherwise it is "Open", even when no
            // button is checked.
            val session = if (rbclose.isChecked) "Close" else "Open"
            val digitsText = bids.joinToString(",")
            // Points apply to each bid. For example, 10 points on four motor panas gives a total
            // of 40.
            val total = points.toInt() * bids.size

            val dialog = Dialog(this)
            dialog.setContentView(R.layout.dialog_confirm_bid)
            // The close number is appended only when there is one. For a half sangam this gives,
            // for example, "Number: 128 - 5".
            dialog.findViewById<TextView>(R.id.tvnumber).text =
                "Number: " + digitsText + (if (close.isEmpty()) "" else " - $close")
            dialog.findViewById<TextView>(R.id.tvsession).text = "Session: $session"
            dialog.findViewById<TextView>(R.id.tvpoints).text = "Points: $points"
            dialog.findViewById<TextView>(R.id.tvtotal).text = "Total: $total"
            dialog.findViewById<Button>(R.id.btncancel).setOnClickListener(DismissClickListener(dialog))
            // Nothing is posted until the user confirms. The values captured when submit ran are
            // the ones sent, not whatever the fields hold now.
            dialog.findViewById<Button>(R.id.btnconfirm).setOnClickListener {
                dialog.dismiss()
                apisubmitbid(session, digitsText, close, points)
            }
            dialog.show()
        }
    }

    /** The call a confirmed bid is posted with. */
    open fun submitCall(body: JsonObject): Call<JsonObject> = AppUtils.getService().apisubmitbid(body)

    fun apisubmitbid(session: String, digitsText: String, close: String, points: String) {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            // The body posts digits as the comma-joined bid list, for example "128,129,189,289".
            // closedigits is empty for types without a close number.
            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.getApiKey())
            internalObject.addProperty("user_id", userid)
            internalObject.addProperty("game_id", gameid)
            internalObject.addProperty("game_type", type)
            internalObject.addProperty("session", session)
            internalObject.addProperty("digits", digitsText)
            internalObject.addProperty("closedigits", close)
            internalObject.addProperty("points", points)

            // DashboradFormStarline overrides submitCall. This body and callback stay shared.
            submitCall(internalObject).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    pDialog.dismiss()
                    if (response.isSuccessful) {
                        val jsonobj = JSONObject(response.body()!!.toString())
                        // The server's msg is shown either way. Only a "true" status clears all
                        // four number fields and points for the next bid.
                        Snackbar.make(mainrelay, jsonobj.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        if (jsonobj.getString("status") == "true") {
                            actvnumber.setText("", false)
                            actvopenpana.setText("", false)
                            actvclosedigit.setText("", false)
                            actvclosepana.setText("", false)
                            edtpoints.setText("")
                        }
                    } else {
                        // HTTP 500 gets its own toast. Any other unsuccessful code gets the
                        // generic one.
                        if (response.code() == 500) {
                            Toast.makeText(this@DashboradForm, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(
                                this@DashboradForm,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // Retrofit calls this for connection errors and unreadable replies. The dialog is
                // dismissed first so the form is usable again.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@DashboradForm, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

    companion object {
        /**
         * Panas with the given number of different digits (3 single, 2 double, 1 triple): three
         * digits in rising order, 0 counted as 10, so 128, 290, 100, 220, 000.
         */
        fun panas(different: Int): List<String> {
            val list = ArrayList<String>()
            // Taking a ≤ b ≤ c over 1..10 lists each multiset of three digits once, 220 in all.
            // The % 10 turns 10 back into 0 only when printing.
            for (a in 1..10) for (b in a..10) for (c in b..10)
                // The set size counts distinct digits. (3,3,7) has two and goes to the double list
                // as 337, and (5,5,5) has one and becomes 555.
                if (setOf(a, b, c).size == different) list.add("${a % 10}${b % 10}${c % 10}")
            return list
        }
    }
}
