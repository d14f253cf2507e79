/*
 * Lists notices from the server and offers a WhatsApp chat button. onCreate wires the views, sets
 * up a fixed-size vertical list, reads user_id and calls apigetnotice. That callback fills
 * noticeModel from the "notices" array, binds a NoticeAdapter and stores the response's mobile_no.
 * The floating button then opens a WhatsApp conversation with that number, so until a successful
 * response arrives it works with an empty number. A server-reported failure shows the response's
 * msg in a Snackbar on mainrelay; HTTP errors and network failures show toasts.
 */
package com.norrovex.dreamstarlineofficial

import android.app.ProgressDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.norrovex.bitcoin.Utitly.Progressbar
import com.norrovex.dreamstarlineofficial.Adapter.NoticeAdapter
import com.norrovex.dreamstarlineofficial.Model.NoticeModel
import com.norrovex.dreamstarlineofficial.networkcall.AppUtils

import java.util.ArrayList

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Notice : BaseActivity() {

    lateinit var rvfundhistory: RecyclerView
    lateinit var pDialog: ProgressDialog
    val noticeModel = ArrayList<NoticeModel>()
    lateinit var mainrelay: RelativeLayout
    lateinit var imgback: ImageView
    lateinit var fabwhatapp: FloatingActionButton
    var notice_title: String? = ""
    var notice_msg: String? = ""
    var notice_date: String? = ""
    var insert_date: String? = ""
    var userid: String? = ""
    /**
     * Written by the notice response and read by the WhatsApp button; it starts as "", not null,
     * so the !! below does not throw.
     */
    var mobile_no: String? = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice)

        imgback = findViewById(R.id.imgback)
        fabwhatapp = findViewById(R.id.fabwhatapp)

        imgback.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                onBackPressed()
            }
        })

        mainrelay = findViewById(R.id.mainrelay)

        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        rvfundhistory = findViewById(R.id.rvfundhistory)
        // Lets RecyclerView skip re-measuring itself when the adapter's content changes.
        rvfundhistory.setHasFixedSize(true)
        rvfundhistory.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)


        val sharedPreferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = sharedPreferences.getString("user_id",null)
        // Called only after pDialog, mainrelay and rvfundhistory are assigned, because the request
        // and its callback use all three.
        apigetnotice()

        fabwhatapp.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                try{
                    // Spaces and plus signs are removed and the result is stored back, so "+12
                    // 345" becomes "12345". stripSeparators below then drops other separators such
                    // as dashes.
                    mobile_no = mobile_no!!.replace(" ","").replace("+","")
                    val i = Intent(Intent.ACTION_MAIN)
                    i.component = ComponentName("com.whatsapp", "com.whatsapp.Conversation")
                    i.putExtra("jid",PhoneNumberUtils.stripSeparators(mobile_no)+"@s.whatsapp.net")//phone number without "+" prefix
                    i.setPackage("com.whatsapp")
                    startActivity(i)
                } catch(e:Exception){}
            }
        })
    }

    fun apigetnotice() {

        if (AppUtils.isNetworkAvalilable(this)){
            pDialog.show()
            val gsonObject = JsonObject()
            // The request body carries only app_key.
            gsonObject.addProperty("app_key", AppUtils.apiKey)
            val call = AppUtils.service.apigetnotice(gsonObject)
            call.enqueue(object : Callback<JsonObject> {

                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {

                    if (response.isSuccessful()) {

                        val responseObject = JSONObject(response.body()!!.toString())
                        val status = responseObject.getString("status")
                        // Only the exact text "true" counts as success; the dialog is dismissed
                        // separately in each branch.
                        if (status == "true"){
                            pDialog.dismiss()
                            val jsonArray = responseObject.getJSONArray("notices")
                            // Read before the loop, so a response without mobile_no throws
                            // JSONException before any notice is added.
                            mobile_no = responseObject.getString("mobile_no")
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(i)

                                // Each notice needs all four keys; the values are passed to
                                // NoticeModel in this order.
                                noticeModel.add(NoticeModel(jsonObject.getString("notice_title"),
                                    jsonObject.getString("notice_msg"),
                                    jsonObject.getString("notice_date"),
                                    jsonObject.getString("insert_date") ))

                            }

                            val noticeAdapter = NoticeAdapter(this@Notice, noticeModel)
                            rvfundhistory.setAdapter(noticeAdapter)
                            // The click listener only logs the id it receives.
                            noticeAdapter.setItemClickListener(object :
                                NoticeAdapter.ItemClickListener {
                                override fun onItemClick(
                                    view: View,
                                    category_id1: String
                                ) {
                                    Log.e("categoryId  ", "screen  1     $category_id1")
                                }
                            })
                        }else {
                            pDialog.dismiss()
                            // On a non-"true" status the server's msg text is shown; a missing msg
                            // key throws JSONException here.
                            Snackbar.make(mainrelay, responseObject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }

                    } else {
                        pDialog.dismiss()
                        // A 500 gets its own message; every other non-2xx code gets the generic
                        // one.
                        if (response.code() == 500) {
                            Toast.makeText(this@Notice, "Internal server error",Toast.LENGTH_SHORT).show()
                        }else {
                            Toast.makeText(this@Notice, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",Toast.LENGTH_SHORT).show()
                        }
                    }

                }

                override fun onFailure(
                    call: Call<JsonObject>,
                    t: Throwable
                ) {
                    pDialog.dismiss()
                    Toast.makeText(this@Notice, t.message,Toast.LENGTH_SHORT).show()
                }
            })

        } else {
            pDialog.dismiss()
            // With no connection no request is made; the message goes to a Snackbar rather than a
            // toast.
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

}
