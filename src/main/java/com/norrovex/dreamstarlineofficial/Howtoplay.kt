/*
 * Shows how-to-play help. On creation it asks the server for content, renders the returned HTML in
 * a WebView and shows a video link that opens in another app when tapped. The callback fills
 * video_link and howtoplaycontent, and the link listener reads video_link, so the two share that
 * state. A progress dialog covers the request and is dismissed on every outcome: success, a
 * failure status from the server, an HTTP error, a transport failure or no network.
 */
package com.norrovex.dreamstarlineofficial

import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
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

class Howtoplay : BaseActivity() {
    var userid: String = ""

    lateinit var pDialog: ProgressDialog
    var video_link :  String = ""
    var howtoplaycontent :  String = ""
    lateinit var imgback : ImageView
    lateinit var mainrelay: RelativeLayout

    lateinit var tvjobcontent1: WebView
    lateinit var tvlink : TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_howtoplay)

        tvjobcontent1 = findViewById(R.id.tvjobcontent1)
        tvlink = findViewById(R.id.tvlink)
        mainrelay = findViewById(R.id.mainrelay)
        pDialog = Progressbar.progressDialog(this)
        // Dismissed at once so the dialog is visible only while apihowtoplay's request is in
        // flight.
        pDialog.dismiss()
        imgback = findViewById(R.id.imgback)

        imgback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        // Opens whatever video_link holds at tap time. apihowtoplay fills it in once the content
        // request succeeds; until then it is empty and no app opens it.
        tvlink.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(video_link))
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                }
            }
        })

        apihowtoplay()
    }

    /**
     * Sends the request only when a network is available, and the request body carries just the
     * app key. The Retrofit callback runs later, so the UI keeps working while it waits.
     */
    fun apihowtoplay(){
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val request = JsonObject()
            request.addProperty("app_key", AppUtils.apiKey)
            AppUtils.getService().apihowtoplay(request).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        // A successful HTTP response is expected to have a body, and its JSON is
                        // parsed again with org.json to read status and content.
                        val objectResponseBody = response.body()!!
                        val jsonObject = JSONObject(objectResponseBody.toString())
                        val status = jsonObject.getString("status")
                        // status is compared as a string, so only the exact text "true" counts as
                        // success. Any other value shows the server's msg in a snackbar instead.
                        if (status == "true") {
                            pDialog.dismiss()
                            val result = jsonObject.getJSONArray("content")
                            // Each entry overwrites the previous values, so the last entry wins.
                            // With two entries, the second entry's HTML and link are shown. With
                            // an empty array, both fields keep their earlier values.
                            for (i in 0 until result.length()) {
                                val jsonObjectResult = result.getJSONObject(i)
                                howtoplaycontent = jsonObjectResult.getString("how_to_play_content")

                                video_link = (jsonObjectResult.getString("video_link"))
                                tvlink.text = video_link
                            }
                            // Called after the loop, so only the final entry's HTML is rendered.
                            // The base URL and history URL are null, so the HTML is loaded as
                            // given.
                            tvjobcontent1.loadDataWithBaseURL(null, howtoplaycontent, "text/html", "UTF-8", null)
                        } else {
                            pDialog.dismiss()
                            Snackbar.make(mainrelay,
                                    jsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }

                    } else {
                        pDialog.dismiss()
                        // Only HTTP 500 gets its own message, and every other unsuccessful code
                        // shares the generic one.
                        if (response.code() == 500) {
                            Toast.makeText(this@Howtoplay, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@Howtoplay, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    // Throwable.message can be null, so the toast text is not guaranteed.
                    Toast.makeText(this@Howtoplay, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
