/*
 * Shows the details of one wallet transaction. onCreate binds every view, reads the user id from
 * shared preferences, reads the transaction id and amountstatus from the launching intent, and
 * then calls apiviewwallettransactionhistory once. That method posts a JSON body through the
 * Retrofit service from AppUtils. When the server answers with status "true", it walks the
 * returned transaction_Data array and copies each entry into the fields and views. amountstatus
 * decides which of four parsing branches runs and so which optional rows appear: a receipt for
 * "1", payout method details for "2", game fields for "5", and only the common rows otherwise.
 */
package com.norrovex.dreamstarlineofficial

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.norrovex.bitcoin.Utitly.Progressbar
import com.norrovex.dreamstarlineofficial.networkcall.AppUtils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * All state belongs to this one screen and is filled either in onCreate or in the network
 * callback. Retrofit delivers that callback on the Android main thread, so the view writes there
 * need no thread switch.
 */
class TransactionHistory : BaseActivity() {
    /**
     * Read from the "MyPrf" preferences under "user_id". It stays null when nothing was saved
     * there and is sent as-is in the request.
     */
    var userid: String? = ""
    /**
     * Copied from the intent extra "amountstatus" and compared only against the strings "1", "2"
     * and "5". Any other value, including null when the extra is missing, falls through to the
     * generic branch.
     */
    var amountstatus: String? = ""
    /**
     * Taken from the intent extra "transactionid" and sent to the server as transaction_id to pick
     * the record to display.
     */
    var transactionid: String? = ""
    lateinit var tvclosedigit: TextView
    lateinit var rlclosedigit: LinearLayout
    lateinit var tvdigit: TextView
    lateinit var rldigit: LinearLayout
    lateinit var tvpana: TextView
    lateinit var rlpana: LinearLayout
    lateinit var tvsession: TextView
    lateinit var rlsession: LinearLayout
    lateinit var tvgamename: TextView
    lateinit var rlgamename: LinearLayout
    /**
     * Created in onCreate and shown only while a request is pending. Each handled outcome of the
     * request dismisses it.
     */
    lateinit var pDialog: ProgressDialog
    /**
     * Root layout, used as the anchor view for Snackbar messages.
     */
    lateinit var mainrelay: RelativeLayout
    lateinit var imgback: ImageView
    lateinit var img: ImageView
    lateinit var imgreciept: ImageView
    lateinit var lvreciept: LinearLayout
    lateinit var lvacholder: LinearLayout
    lateinit var lvacnumber: LinearLayout
    lateinit var lvpayment: LinearLayout
    lateinit var tvtransactionid: TextView
    lateinit var tvdate: TextView
    lateinit var tvremarks: TextView
    lateinit var tvreason: TextView
    lateinit var tvamount: TextView
    lateinit var tvpayment: TextView
    lateinit var tvacnumber: TextView
    lateinit var tvacholdername: TextView
    lateinit var tvtitle: TextView
    /**
     * These fields mirror the keys of one transaction_Data entry. Each loop iteration overwrites
     * them, so after parsing they hold the last entry's values. They are read back only within the
     * same iteration.
     */
    var amount: String? = ""
    var transaction_type: String? = ""
    var transaction_note: String? = ""
    var transfer_note: String? = ""
    var tx_request_number: String? = ""
    var amount_status: String? = ""
    var payment_receipt: String? = ""
    var insert_date: String? = ""
    var payment_method: String? = ""
    var bank_name: String? = ""
    var branch_address: String? = ""
    var ac_holder_name: String? = ""
    var ac_number: String? = ""
    var ifsc_code: String? = ""
    var paytm_number: String? = ""
    var google_pay_number: String? = ""
    var phone_pay_number: String? = ""
    var remark: String? = ""
    /**
     * The lateinit views are all bound before apiviewwallettransactionhistory is called at the
     * end, so the callback only ever writes to initialised properties.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_history)
        rlgamename = findViewById(R.id.rlgamename)
        tvgamename = findViewById(R.id.tvgamename)
        rlpana = findViewById(R.id.rlpana)
        tvpana = findViewById(R.id.tvpana)
        rlsession = findViewById(R.id.rlsession)
        tvsession = findViewById(R.id.tvsession)
        rldigit = findViewById(R.id.rldigit)
        tvdigit = findViewById(R.id.tvdigit)
        rlclosedigit = findViewById(R.id.rlclosedigit)
        tvclosedigit = findViewById(R.id.tvclosedigit)
        tvtransactionid = findViewById(R.id.tvtransactionid)
        tvdate = findViewById(R.id.tvdate)
        tvremarks = findViewById(R.id.tvremarks)
        tvreason = findViewById(R.id.tvreason)
        tvamount = findViewById(R.id.tvamount)
        tvpayment = findViewById(R.id.tvpayment)
        tvacnumber = findViewById(R.id.tvacnumber)
        tvacholdername = findViewById(R.id.tvacholdername)
        // The payment, account number, account holder and receipt rows use the layout ids rl4 to
        // rl7, and the lv properties hold those containers.
        lvpayment = findViewById(R.id.rl4)
        lvacnumber = findViewById(R.id.rl5)
        lvacholder = findViewById(R.id.rl6)
        lvreciept = findViewById(R.id.rl7)
        tvtitle = findViewById(R.id.tvtitle)
        img = findViewById(R.id.img)
        imgreciept = findViewById(R.id.imgreciept)
        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener { onBackPressed() }
        mainrelay = findViewById(R.id.mainrelay)
        val s = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = s.getString("user_id", null)
        // The dialog is dismissed right after it is obtained, so it stays hidden until
        // pDialog.show() runs at the start of a request.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        // Both extras are read before the request starts, because the request sends transactionid
        // and the callback branches on amountstatus.
        amountstatus = intent.getStringExtra("amountstatus")
        transactionid = intent.getStringExtra("transactionid")
        Log.e("transactionid", "          " + transactionid + "       " + amountstatus)
        apiviewwallettransactionhistory()
    }

    /**
     * Sends one request per call and updates the screen from its callback. Calling it again
     * repeats the request and overwrites the displayed values.
     */
    fun apiviewwallettransactionhistory() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            // The body carries three properties: app_key from AppUtils, the stored user_id and the
            // transaction_id from the intent.
            val request = JsonObject()
            request.addProperty("app_key", AppUtils.apiKey)
            request.addProperty("user_id", userid)
            request.addProperty("transaction_id", transactionid)
            Log.e("internalobjtra", request.toString())
            val call = AppUtils.getService().apiviewwallettransactionhistory(request)
            // enqueue runs the call asynchronously, and exactly one of onResponse or onFailure is
            // then invoked.
            call.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    // isSuccessful covers HTTP codes 200 to 299. Any other code goes to the Toast
                    // branch below, where 500 gets its own message.
                    if (response.isSuccessful) {
                        // The Gson body is turned into text and parsed again with org.json so that
                        // getString and getJSONArray can be used. Those accessors throw
                        // JSONException when a key is missing, so every key read below must be
                        // present in the response.
                        val rootObject = JSONObject(response.body()!!.toString())
                        // status is compared as the string "true". For any other value, the
                        // server's msg is shown instead.
                        if (rootObject.getString("status") == "true") {
                            pDialog.dismiss()
                            // Each branch below loops over the whole array. With two entries the
                            // views end up showing the second one; with an empty array nothing on
                            // screen changes.
                            val jsonArray = rootObject.getJSONArray("transaction_Data")
                            // Branch "1" fills the common rows and adds the receipt image and a
                            // direction arrow.
                            if (amountstatus == "1") {
                                for (i in 0 until jsonArray.length()) {
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    amount = jsonObject.getString("amount")
                                    transaction_type = jsonObject.getString("transaction_type")
                                    transaction_note = jsonObject.getString("transaction_note")
                                    transfer_note = jsonObject.getString("transfer_note")
                                    tx_request_number = jsonObject.getString("tx_request_number")
                                    amount_status = jsonObject.getString("amount_status")
                                    // Unlike branch "2", this branch takes the receipt URL from
                                    // the fund_payment_receipt key.
                                    payment_receipt = jsonObject.getString("fund_payment_receipt")
                                    insert_date = jsonObject.getString("insert_date")
                                    // transaction_type "1" gets the downward arrow. Every other
                                    // value, including "2" or an empty string, gets the upward
                                    // arrow.
                                    if (transaction_type == "1") {
                                        img.setImageResource(R.drawable.ic_arrow_downward_black_24dp)
                                    } else {
                                        img.setImageResource(R.drawable.ic_arrow_upward_black_24dp)
                                    }
                                    lvreciept.setVisibility(View.VISIBLE)
                                    // Glide.with(view) ties the load to that view's lifecycle.
                                    // DiskCacheStrategy.ALL keeps both the original download and
                                    // the resized result on disk, so reopening the same receipt
                                    // can be served from cache.
                                    Glide.with(imgreciept)
                                        .load(payment_receipt)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(imgreciept)
                                    tvtransactionid.setText(tx_request_number)
                                    tvdate.setText(insert_date)
                                    tvremarks.setText(transaction_note)
                                    // The reason row prefers transfer_note and falls back to
                                    // transaction_note only when transfer_note is exactly empty.
                                    // For example, transfer_note "" with transaction_note "note A"
                                    // shows "note A" in both the remarks and the reason rows.
                                    if (transfer_note == "") {
                                        tvreason.setText(transaction_note)
                                    } else {
                                        tvreason.setText(transfer_note)
                                    }
                                    // The amount text is shown unchanged with a " Points" suffix,
                                    // so "150" becomes "150 Points".
                                    tvamount.setText("$amount Points")
                                }
                            } else if (amountstatus == "2") {
                                // Branch "2" reads the payout fields (method, account details,
                                // wallet numbers, remark) and shows the payment and account holder
                                // rows. Its reason row uses remark rather than the transfer note.
                                for (i in 0 until jsonArray.length()) {
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    amount = jsonObject.getString("amount")
                                    transaction_type = jsonObject.getString("transaction_type")
                                    transaction_note = jsonObject.getString("transaction_note")
                                    transfer_note = jsonObject.getString("transfer_note")
                                    tx_request_number = jsonObject.getString("tx_request_number")
                                    amount_status = jsonObject.getString("amount_status")
                                    payment_receipt = jsonObject.getString("payment_receipt")
                                    insert_date = jsonObject.getString("insert_date")
                                    payment_method = jsonObject.getString("payment_method")
                                    bank_name = jsonObject.getString("bank_name")
                                    branch_address = jsonObject.getString("branch_address")
                                    ac_holder_name = jsonObject.getString("ac_holder_name")
                                    ac_number = jsonObject.getString("ac_number")
                                    ifsc_code = jsonObject.getString("ifsc_code")
                                    paytm_number = jsonObject.getString("paytm_number")
                                    google_pay_number = jsonObject.getString("google_pay_number")
                                    phone_pay_number = jsonObject.getString("phone_pay_number")
                                    remark = jsonObject.getString("remark")
                                    // These rows are made visible only in this branch; the other
                                    // branches never touch them.
                                    lvpayment.setVisibility(View.VISIBLE)
                                    lvacholder.setVisibility(View.VISIBLE)
                                    tvtransactionid.setText(tx_request_number)
                                    tvacholdername.setText(ac_holder_name)
                                    tvdate.setText(insert_date)
                                    tvremarks.setText(transaction_note)
                                    tvreason.setText(remark)
                                    tvamount.setText("$amount Points")
                                    // payment_method "1" is the only case that shows the account
                                    // number row. "2" and "3" each select a wallet number, and any
                                    // other value, including an empty string, takes the last
                                    // option.
                                    if (payment_method == "1") {
                                        lvacnumber.setVisibility(View.VISIBLE)
                                        tvpayment.setText("Bank Transfer")
                                        tvacnumber.setText(ac_number)
                                        // tvtitle is the label beside the account holder value, so
                                        // it is rewritten for each method; a wallet app's number
                                        // takes the holder name's place there.
                                        tvtitle.setText("Ac Holder Name :")
                                    } else if (payment_method == "2") {
                                        // The account number row is hidden explicitly, so a wallet
                                        // payout shows only the mobile number in the holder row.
                                        lvacnumber.setVisibility(View.GONE)
                                        tvacholdername.setText(paytm_number)
                                        tvpayment.setText("PayTM")
                                        tvtitle.setText("Mobile Number :")
                                    } else if (payment_method == "3") {
                                        lvacnumber.setVisibility(View.GONE)
                                        tvacholdername.setText(google_pay_number)
                                        tvpayment.setText("Google Pay")
                                        tvtitle.setText("Mobile Number :")
                                    } else {
                                        // Fallback for every method code other than "1", "2" or
                                        // "3".
                                        lvacnumber.setVisibility(View.GONE)
                                        tvacholdername.setText(phone_pay_number)
                                        tvpayment.setText("PhonePe")
                                        tvtitle.setText("Mobile Number :")
                                    }
                                    // Here the receipt comes from the payment_receipt key, not
                                    // fund_payment_receipt as in branch "1".
                                    lvreciept.setVisibility(View.VISIBLE)
                                    Glide.with(imgreciept)
                                        .load(payment_receipt)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(imgreciept)
                                }
                            } else if (amountstatus == "5") {
                                // Branch "5" adds game details. It reads game_name, pana, session,
                                // digits and closedigits straight from the entry instead of
                                // storing them in fields, so those five keys are required here.
                                for (i in 0 until jsonArray.length()) {
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    amount = jsonObject.getString("amount")
                                    transaction_type = jsonObject.getString("transaction_type")
                                    transaction_note = jsonObject.getString("transaction_note")
                                    transfer_note = jsonObject.getString("transfer_note")
                                    amount_status = jsonObject.getString("amount_status")
                                    insert_date = jsonObject.getString("insert_date")
                                    tx_request_number = jsonObject.getString("tx_request_number")
                                    tvtransactionid.setText(tx_request_number)
                                    tvdate.setText(insert_date)
                                    tvremarks.setText(transaction_note)
                                    rlgamename.setVisibility(View.VISIBLE)
                                    tvgamename.setText(jsonObject.getString("game_name"))
                                    rlpana.setVisibility(View.VISIBLE)
                                    tvpana.setText(jsonObject.getString("pana"))
                                    // session and closedigits are optional. An empty string hides
                                    // the row, and any other value shows the row with that text.
                                    if (jsonObject.getString("session") == "") {
                                        rlsession.setVisibility(View.GONE)
                                    } else {
                                        rlsession.setVisibility(View.VISIBLE)
                                        tvsession.setText(jsonObject.getString("session"))
                                    }
                                    rldigit.setVisibility(View.VISIBLE)
                                    tvdigit.setText(jsonObject.getString("digits"))
                                    if (jsonObject.getString("closedigits") == "") {
                                        rlclosedigit.setVisibility(View.GONE)
                                    } else {
                                        rlclosedigit.setVisibility(View.VISIBLE)
                                        tvclosedigit.setText(jsonObject.getString("closedigits"))
                                    }
                                    if (transfer_note == "") {
                                        tvreason.setText(transaction_note)
                                    } else {
                                        tvreason.setText(transfer_note)
                                    }
                                    tvamount.setText("$amount Points")
                                }
                            } else {
                                // Generic branch for any other amountstatus, including null. It
                                // sets only the transaction id, date, remarks, reason and amount
                                // rows.
                                for (i in 0 until jsonArray.length()) {
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    amount = jsonObject.getString("amount")
                                    transaction_type = jsonObject.getString("transaction_type")
                                    transaction_note = jsonObject.getString("transaction_note")
                                    transfer_note = jsonObject.getString("transfer_note")
                                    amount_status = jsonObject.getString("amount_status")
                                    insert_date = jsonObject.getString("insert_date")
                                    tx_request_number = jsonObject.getString("tx_request_number")
                                    tvtransactionid.setText(tx_request_number)
                                    tvdate.setText(insert_date)
                                    tvremarks.setText(transaction_note)
                                    if (transfer_note == "") {
                                        tvreason.setText(transaction_note)
                                    } else {
                                        tvreason.setText(transfer_note)
                                    }
                                    tvamount.setText("$amount Points")
                                }
                            }
                        } else {
                            // The server's own msg text is shown, so msg must be present when
                            // status is not "true".
                            pDialog.dismiss()
                            val msg = rootObject.getString("msg")
                            val snackbar = Snackbar.make(mainrelay, msg, Snackbar.LENGTH_SHORT)
                            snackbar.show()
                        }
                    } else {
                        pDialog.dismiss()
                        // 500 gets a specific message. Any other non-2xx code, such as 404, shows
                        // the generic text.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@TransactionHistory,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@TransactionHistory,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // Called for transport failures such as no connection or a timeout, and also when
                // the response cannot be converted to JsonObject. The throwable's message is shown
                // as-is.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@TransactionHistory, t.message, Toast.LENGTH_SHORT)
                        .show()
                }
            })
        } else {
            // No request is made on this path. dismiss is still called although the dialog was
            // never shown here, and the nointernet string resource is shown as the message, with
            // no retry.
            pDialog.dismiss()
            val snackbar = Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT)
            snackbar.show()
        }
    }
}
