/*
 * Fetches the logged-in user's winnings and shows them in a vertical list. onCreate binds the
 * views, reads user_id from "MyPrf" and calls apiwinninghistory. That method posts to the backend
 * and, back on the main thread, turns each win_data entry into a disawarwinhistoryModel before
 * giving the whole list to disawarwinhistoryAdapter. The progress dialog shows only while a
 * request is running, and errors go to a Snackbar on mainrelay or to a toast.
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
import com.norrovex.dreamstarlineofficial.Adapter.disawarwinhistoryAdapter
import com.norrovex.dreamstarlineofficial.Model.disawarwinhistoryModel
import com.norrovex.dreamstarlineofficial.networkcall.AppUtils

import java.util.ArrayList

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists the user's wins, loaded once from the server when the screen opens.
 */
class Winninghistory : BaseActivity() {

    lateinit var rvwinning: RecyclerView
    lateinit var pDialog: ProgressDialog
    /**
     * Each successful response appends its rows to this list, and the adapter is given this same
     * list.
     */
    val winModel = ArrayList<disawarwinhistoryModel>()
    lateinit var mainrelay: RelativeLayout
    lateinit var imgback: ImageView
    var userid: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_winninghistory)

        imgback = findViewById(R.id.imgback)
        mainrelay = findViewById(R.id.mainrelay)
        rvwinning = findViewById(R.id.rvwinning)
        imgback.setOnClickListener { onBackPressed() }

        // Created up front and hidden, so apiwinninghistory can show it and dismiss it around each
        // request.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        rvwinning.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        userid = getSharedPreferences("MyPrf", Context.MODE_PRIVATE).getString("user_id", null)
        apiwinninghistory()
    }

    /**
     * Posts app_key and user_id. A "true" status fills the list; any other status shows the
     * server's msg.
     */
    fun apiwinninghistory() {
        // With no network no request is made: the dialog is dismissed and a Snackbar shows the
        // nointernet string instead.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val gsonObject = JsonObject()
            gsonObject.addProperty("app_key", AppUtils.apiKey)
            gsonObject.addProperty("user_id", userid)
            // enqueue runs the call off the main thread; CommonUrl's callback executor posts
            // onResponse and onFailure back to it, so both can touch the views.
            AppUtils.service.apiwinninghistory(gsonObject).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    pDialog.dismiss()
                    // isSuccessful means an HTTP code from 200 to 299; only then is the body
                    // parsed, by reparsing the Gson JsonObject's text with org.json.
                    if (response.isSuccessful) {
                        val responseobjec = JSONObject(response.body()!!.toString())
                        // status, win_data and every row field are required, because getString and
                        // getJSONArray throw a JSONException when a key is absent.
                        if (responseobjec.getString("status") == "true") {
                            val josnarry = responseobjec.getJSONArray("win_data")
                            for (i in 0 until josnarry.length()) {
                                val jsnobjrnk = josnarry.getJSONObject(i)
                                winModel.add(
                                    disawarwinhistoryModel(
                                        jsnobjrnk.getString("amount"),
                                        jsnobjrnk.getString("game_name"),
                                        jsnobjrnk.getString("pana"),
                                        jsnobjrnk.getString("wining_date"),
                                        jsnobjrnk.getString("tx_request_number")
                                    )
                                )
                            }
                            // The adapter is set only after the loop, so all rows appear together;
                            // an empty win_data still sets an adapter, which then shows no rows.
                            rvwinning.adapter = disawarwinhistoryAdapter(this@Winninghistory, winModel)
                        } else {
                            Snackbar.make(mainrelay, responseobjec.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        // HTTP 500 gets its own message; every other code outside 200 to 299, 404
                        // for instance, gets the longer generic one.
                        if (response.code() == 500) {
                            Toast.makeText(this@Winninghistory, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@Winninghistory, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                // Connection errors and converter errors, such as a body that is not JSON, arrive
                // here and are shown as the throwable's message.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Winninghistory, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
