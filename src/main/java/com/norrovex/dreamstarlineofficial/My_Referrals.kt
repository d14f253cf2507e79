/*
 * Shows the signed-in user's referrals. onCreate reads the stored user id from the "MyPrf"
 * preferences, sets up a vertical list and calls referralcheck once. referralcheck posts app_key
 * and user_id through the shared Retrofit service. Its callback either fills referralmodel from
 * the "result" array and attaches a ReferralAdapter, or shows the no-referral text in place of the
 * list. HTTP errors, network failures and a missing connection each end in a toast.
 */
package com.norrovex.dreamstarlineofficial

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.norrovex.bitcoin.Utitly.Progressbar
import com.norrovex.dreamstarlineofficial.Adapter.ReferralAdapter
import com.norrovex.dreamstarlineofficial.Model.ReferralModel
import com.norrovex.dreamstarlineofficial.networkcall.AppUtils

import java.util.ArrayList

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class My_Referrals : AppCompatActivity() {

    lateinit var rcvrefer: RecyclerView
    lateinit var noferrraltxt: TextView
    /**
     * Only appended to, never cleared here; the adapter is built directly on this same list.
     */
    val referralmodel = ArrayList<ReferralModel>()
    lateinit var pDialog: ProgressDialog

    lateinit var imgback: ImageView
    var userid: String =""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_referrals)

        imgback = findViewById(R.id.imgback)
        rcvrefer = findViewById(R.id.rcvrefer)
        noferrraltxt= findViewById(R.id.noferrraltxt)

        // Closed at once; referralcheck shows it again only while its request is running.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()


        val sharedPreferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        // With no stored user_id, getString returns null and toString turns it into the text
        // "null", which is then sent as user_id.
        userid = sharedPreferences.getString("user_id",null).toString()


        imgback.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                onBackPressed()
            }
        })


        val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rcvrefer.setLayoutManager(mLayoutManager)
        // Runs after rcvrefer has its layout manager, so the adapter set in the callback can lay
        // out rows.
        referralcheck()


    }

    fun referralcheck() {

        if (AppUtils.isNetworkAvalilable( this)){
            pDialog.show()
            val gsonObject1 = JsonObject()
            gsonObject1.addProperty("app_key", AppUtils.apiKey)
            gsonObject1.addProperty("user_id",userid)
            val call = AppUtils.service.apicheckreferral(gsonObject1)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    // Dismissed before any parsing, so the dialog is already closed if the JSON
                    // handling below throws.
                    pDialog.dismiss()

                    if (response.isSuccessful()) {
                        // body() is asserted non-null and re-parsed with org.json so the fields
                        // can be read with getString and getJSONArray.
                        val responseObject = JSONObject(response.body()!!.toString())
                        val status = responseObject.getString("status")
                        // Only the exact text "true" counts as success; any other status, such as
                        // "false", shows noferrraltxt and hides the list.
                        if (status == "true") {
                            val josnarry = responseObject.getJSONArray("result")
                            for (i in 0 until josnarry.length()) {
                                val jsnobjrnk = josnarry.getJSONObject(i)

                                // Each entry must carry user_name and insert_date; a missing key
                                // throws JSONException and stops the loop.
                                referralmodel.add(ReferralModel(jsnobjrnk.getString("user_name"),
                                    jsnobjrnk.getString("insert_date")))

                            }

                            // Built after the loop so it sees every row; with status "true" and an
                            // empty "result", the list stays empty and noferrraltxt is not shown.
                            val  waiting_list_adapter = ReferralAdapter(this@My_Referrals, referralmodel)
                            rcvrefer.setAdapter(waiting_list_adapter)
                            pDialog.dismiss()
                        }else{
                            noferrraltxt.visibility=View.VISIBLE
                            rcvrefer.visibility=View.GONE
                        }
                    } else {
                        pDialog.dismiss()
                        // A 500 gets its own message; every other non-2xx code gets the generic
                        // one.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@My_Referrals,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            pDialog.dismiss()
                            Toast.makeText(
                                this@My_Referrals,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT).show();

                        }
                    }

                }

                override fun onFailure(
                    call: Call<JsonObject>,
                    t: Throwable
                ) {
                    pDialog.dismiss()
                    Toast.makeText(this@My_Referrals, t.message, Toast.LENGTH_SHORT).show()
                }
            })

        } else {
            pDialog.dismiss()
            Toast.makeText(this, R.string.nointernet, Toast.LENGTH_SHORT).show()
        }

    }
}
