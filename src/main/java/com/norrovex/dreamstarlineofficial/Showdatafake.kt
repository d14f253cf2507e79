/*
 * Loads the details of one tip from the server and shows them. onCreate binds the views, reads
 * tips_id from the launching intent, sends the back arrow to onBackPressed and calls
 * apigetfakedata. That method checks connectivity, posts app_key and tips_id through Retrofit, and
 * in the asynchronous callback fills the title, date, HTML body and banner, or reports the error.
 * The progress dialog is shown only once a request is sent, and each callback branch dismisses it.
 */
package com.norrovex.dreamstarlineofficial

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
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

class Showdatafake : BaseActivity() {
    var tips_id: String? = ""
    lateinit var bannerimage: ImageView
    lateinit var bannerimage1: ImageView
    lateinit var imgback: ImageView
    lateinit var pDialog: ProgressDialog
    lateinit var mainrelay: RelativeLayout
    lateinit var tvtitle: TextView
    lateinit var time: TextView
    lateinit var tvexamifno : WebView
    lateinit var categoryname: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_showdatafake)

        bannerimage1 = findViewById(R.id.bannerimage1)
        bannerimage = findViewById(R.id.bannerimage)
        imgback = findViewById(R.id.imgback)
        tvtitle = findViewById(R.id.tvtitle)
        tvexamifno = findViewById(R.id.tvexamifno)
        mainrelay = findViewById(R.id.mainrelay)
        categoryname = findViewById(R.id.categoryname)
        time = findViewById(R.id.time)

        // tips_id is not checked here; whatever the intent carries goes straight into the request.
        tips_id = intent.getStringExtra("tips_id")


        // Created and hidden at once; apigetfakedata shows it only after the network check passes.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        imgback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }

        })

        apigetfakedata()
    }

    fun apigetfakedata() {

        // Without a connection no request is sent, and a Snackbar with the nointernet string
        // appears instead.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show();
            val request: JsonObject = JsonObject()
            request.addProperty("app_key", AppUtils.getApiKey())
            request.addProperty("tips_id", tips_id)

            Log.e("jsob", "    1    " + request)

            // enqueue returns at once, and the views are changed only inside the callbacks below.
            val call: Call<JsonObject> = AppUtils.getService().apiviewtipsdetails(request)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

                    if (response.isSuccessful) {
                        // The Gson JsonObject is turned into an org.json JSONObject through its
                        // string form, so the parsing below can use getString and getJSONArray.
                        val body = response.body()!!
                        val jsonResponse = JSONObject(body.toString())
                        pDialog.dismiss()
                        // The status is compared as text, so only "true" fills the views; any
                        // other value shows msg in a Snackbar.
                        if (jsonResponse.getString("status") == "true") {
                            val jsonArray = jsonResponse.getJSONArray("tipsDetails")
                            // Each element writes to the same views, so with three entries the
                            // screen ends up showing the third, and an empty array leaves the
                            // layout's own contents.
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(i)

                                tvtitle.text = jsonObject.getString("title")
                                // categoryname shows the same title field as tvtitle.
                                categoryname.text = jsonObject.getString("title")
                                time.text = jsonObject.getString("insert_date")



                                // The description is rendered as HTML in UTF-8, with no base URL
                                // and no history URL given.
                                tvexamifno.loadDataWithBaseURL(
                                    null,
                                    jsonObject.getString("description"),
                                    "text/html",
                                    "utf-8",
                                    null
                                )
                                // Glide loads the banner asynchronously, and DiskCacheStrategy.ALL
                                // keeps both the original and the transformed image on disk, so a
                                // later load of the same URL can skip the download.
                                Glide.with(bannerimage)
                                    .load(jsonObject.getString("banner_image"))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(bannerimage)


                            }
                        } else {
                            Snackbar.make(mainrelay, jsonResponse.getString("msg"), Snackbar.LENGTH_SHORT).show()


                        }
                    } else {
                        pDialog.dismiss()
                        // HTTP 500 gets its own message, and every other unsuccessful code, such
                        // as 404, gets the generic one.
                        if (response.code() == 500){
                            Toast.makeText(this@Showdatafake,"Internal server error",Toast.LENGTH_SHORT).show()
                        }else{
                            Toast.makeText(this@Showdatafake,"Server has encountered a problem and needs to close. We are sorry for the inconvenience.",Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                // Called when the request produced no HTTP response at all, such as on a timeout,
                // and the toast shows the throwable's message.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss();
                    Toast.makeText(this@Showdatafake, t.message, Toast.LENGTH_SHORT).show()
                }

            })
        } else {
            pDialog.dismiss()

            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()


        }



    }
}
