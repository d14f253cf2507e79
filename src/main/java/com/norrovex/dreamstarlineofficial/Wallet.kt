/*
 * Shows the signed-in user's wallet balance, with a second amount that is on hold, and offers
 * links to add funds or view fund-request history. onCreate binds the views, reads the user id
 * from the "MyPrf" preferences, sets up the tabbed pager and then requests the balance.
 * apiuserwalletbalance posts the app key and user id and fills the two balance rows from the
 * reply. pDialog is shown only while a request is in flight, and each outcome (success, server
 * error status, HTTP error, transport failure, no network) dismisses it.
 */
package com.norrovex.dreamstarlineofficial

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager.widget.ViewPager

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.norrovex.bitcoin.Utitly.Progressbar
import com.norrovex.dreamstarlineofficial.Adapter.TrasactionslistAdapter
import com.norrovex.dreamstarlineofficial.networkcall.AppUtils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Wallet : BaseActivity() {
    lateinit var viewPager: ViewPager
    lateinit var imgback: ImageView
    lateinit var tvbalance  : TextView
    lateinit var tabLayout: TabLayout
    lateinit var mainrelay : RelativeLayout
    lateinit var rlpending: RelativeLayout
    var userid: String? = ""
    /**
     * Keeps the last balance string from the server so it outlives the callback; it starts empty
     * and is replaced only on a successful reply.
     */
    var wallet_amt: String? = ""
    lateinit var pDialog: ProgressDialog
    lateinit var rladd: RelativeLayout
    lateinit var tvfund: RelativeLayout
    lateinit var tvpendingbalance: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)

        imgback = findViewById(R.id.imgback)
        tvbalance = findViewById(R.id.tvbalance)
        rladd = findViewById(R.id.rladd)
        tvfund = findViewById(R.id.tvfund)
        tvpendingbalance = findViewById(R.id.tvpendingbalance)


        imgback.setOnClickListener{
            onBackPressed()
        }

        viewPager = findViewById(R.id.viewPager)
        mainrelay = findViewById(R.id.mainrelay)
        rlpending = findViewById(R.id.rlpending)
        val sp = getSharedPreferences("MyPrf", MODE_PRIVATE)
        // Stays null when nothing is stored under "user_id", and it is sent that way in the
        // request.
        userid=sp.getString("user_id",null)
        pDialog = Progressbar.progressDialog(this@Wallet)
        // The dialog is built here but hidden until apiuserwalletbalance shows it, so it must
        // exist before that call.
        pDialog.dismiss()

        rladd.setOnClickListener {

            val intent = Intent(this@Wallet, AddFunds::class.java)
            startActivity(intent)

        }
        tvfund.setOnClickListener {

            val intent = Intent(this@Wallet, Fundrequesthistory::class.java)
            startActivity(intent)

        }

        val adapter = TrasactionslistAdapter(this@Wallet, supportFragmentManager)
        viewPager.adapter = adapter

        tabLayout = findViewById(R.id.tabs)
        // The tabs take their count and titles from the pager's adapter, so the adapter must be
        // set first, as it is above.
        tabLayout.setupWithViewPager(viewPager)

        // Called last because every path inside it uses pDialog and mainrelay, which must be
        // initialised by then.
        apiuserwalletbalance()


    }

    fun apiuserwalletbalance() {
        if (AppUtils.isNetworkAvalilable(this@Wallet)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.apiKey)
            jsonObject.addProperty("user_id", userid)

            val call: Call<JsonObject> =
                AppUtils.getService().apiuserwalletbalance(jsonObject)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    if (response.isSuccessful) {

                        val mainObject = JSONObject(response.body()!!.toString())

                        // The server signals success with the string "true" rather than a JSON
                        // boolean, so any other value, including "false", takes the message
                        // branch.
                        if (mainObject.getString("status") == "true") {
                            pDialog.dismiss()
                            wallet_amt = mainObject.getString("wallet_amt")


                            // The raw server string is shown with a suffix, for example "250"
                            // becomes "250 Points", with no number formatting.
                            tvbalance.text = wallet_amt+" Points"

                            // A held amount of "0" hides the pending row
                            if (mainObject.getString("hold_amt")=="0"){
                                rlpending.visibility = View.GONE
                            }else{
                                rlpending.visibility = View.VISIBLE
                                // The hold amount is shown as sent, for example "40" becomes "40
                                // Points".
                                tvpendingbalance.text = mainObject.getString("hold_amt")+" Points"
                            }


                        } else {
                            pDialog.dismiss()
                            Snackbar.make(mainrelay, mainObject.getString("msg"), Snackbar.LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        pDialog.dismiss()
                        // HTTP 500 gets its own message, and every other non-2xx code shares the
                        // generic one.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@Wallet, "Internal server error", Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@Wallet,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // Covers transport failures such as timeouts or unreachable hosts, showing the
                // throwable's message.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Wallet, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // With no network no request is made, and the dismiss only guards against a dialog
            // left open.
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT)
                .show()
        }
    }

}
