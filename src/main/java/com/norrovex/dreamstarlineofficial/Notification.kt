/*
 * Shows a user's notifications in a vertical RecyclerView. onCreate reads user_id from the MyPrf
 * preferences and makes one request through AppUtils.service. The callback parses the reply into
 * notificationModel and only then attaches a NoticationAdapter over that list. The progress dialog
 * is created once, shown while the request runs, and dismissed on every outcome.
 */
package com.norrovex.dreamstarlineofficial

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.norrovex.bitcoin.Utitly.Progressbar
import com.norrovex.dreamstarlineofficial.Adapter.NoticationAdapter
import com.norrovex.dreamstarlineofficial.Model.NotificationModel
import com.norrovex.dreamstarlineofficial.networkcall.AppUtils

import java.util.ArrayList

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists the user's notifications, loaded once from the server when the screen opens.
 */
class Notification : BaseActivity() {

    lateinit var rvnotification: RecyclerView
    lateinit var pDialog: ProgressDialog
    /**
     * The adapter is handed this same list, so it reads the parsed entries in place.
     */
    val notificationModel = ArrayList<NotificationModel>()
    lateinit var mainrelay: RelativeLayout
    lateinit var imgback: ImageView
    var userid: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)

        imgback = findViewById(R.id.imgback)
        mainrelay = findViewById(R.id.mainrelay)
        rvnotification = findViewById(R.id.rvnotification)
        imgback.setOnClickListener { onBackPressed() }

        // progressDialog shows the dialog as it creates it, so it is dismissed at once and shown
        // again only while a request is in flight.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        rvnotification.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // userid stays null when nothing is stored under user_id.
        userid = getSharedPreferences("MyPrf", Context.MODE_PRIVATE).getString("user_id", null)
        apigetnotification()
    }

    /**
     * Posts app_key and user_id. A "true" status fills the list; any other status shows the
     * server's msg.
     */
    fun apigetnotification() {
        // Offline, no request is made and only the no-internet snackbar appears.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val gsonObject = JsonObject()
            gsonObject.addProperty("app_key", AppUtils.apiKey)
            gsonObject.addProperty("user_id", userid)
            // With Retrofit on Android, enqueue runs the request off the main thread and calls
            // back on it, so the views are touched directly in the callback.
            AppUtils.service.apigetnotification(gsonObject).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    pDialog.dismiss()
                    if (response.isSuccessful) {
                        // The Gson body is re-read through its JSON text into org.json, so its
                        // fields are read with getString and getJSONArray.
                        val responseobjec = JSONObject(response.body()!!.toString())
                        // status is compared as text, so only the string "true" counts as success.
                        if (responseobjec.getString("status") == "true") {
                            val josnarry = responseobjec.getJSONArray("notification")
                            for (i in 0 until josnarry.length()) {
                                val jsnobjrnk = josnarry.getJSONObject(i)
                                // Entries are appended in the order the server lists them, each
                                // built from its msg and insert_date.
                                notificationModel.add(
                                    NotificationModel(
                                        jsnobjrnk.getString("msg"),
                                        jsnobjrnk.getString("insert_date")
                                    )
                                )
                            }
                            // The adapter is attached only after the loop, so the whole list
                            // appears at once. With any other status no adapter is set and the
                            // list stays empty.
                            rvnotification.adapter = NoticationAdapter(this@Notification, notificationModel)
                        } else {
                            Snackbar.make(mainrelay, responseobjec.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        // HTTP 500 gets its own message. Any other unsuccessful code gets the
                        // generic one.
                        if (response.code() == 500) {
                            Toast.makeText(this@Notification, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@Notification, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                // Retrofit calls this for connection errors and unreadable replies, and t.message
                // is shown as it is.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Notification, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
