/*
 * Shows the starline game screen. On creation it reads the saved user fields from the "MyPrf"
 * preferences, requests the game list and the game rates from the server, and fills the
 * RecyclerView and four rate labels from the replies. A swipe-to-refresh sends both requests
 * again. Tapping a row asks the server whether that game is open, and DashboardStarLine opens only
 * when the answer is "1". All three requests are queued with Retrofit's enqueue, so their
 * callbacks run later and may arrive in either order; they share pDialog, swipeToRefresh and
 * homeModel.
 */
package com.norrovex.dreamstarlineofficial

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.norrovex.dreamstarlineofficial.Adapter.HomeStarAdapter
import com.norrovex.dreamstarlineofficial.Model.HomeModel
import com.norrovex.bitcoin.Utitly.Progressbar
import com.norrovex.dreamstarlineofficial.networkcall.AppUtils
import com.norrovex.dreamstarlineofficial.networkcall.CommonUrl
import com.norrovex.dreamstarlineofficial.networkcall.IGoogleApi

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback

class StarlineGame : AppCompatActivity() {
    var userid: String? = null
    var user_name: String? = null
    var mobile: String? = null
    var whatappnumber: String? = null
    var internalObject: JsonObject = JsonObject()
    /**
     * Rows behind the list. A row tap reads this list by adapter position, so it must hold the
     * same rows in the same order as the adapter shows.
     */
    var homeModel = ArrayList<HomeModel>()
    lateinit var prefs: SharedPreferences
    lateinit var pDialog: ProgressDialog
    lateinit var mservice: IGoogleApi
    lateinit var layout: RelativeLayout
    lateinit var imgback: ImageView
    /**
     * Stays empty until a dashboard reply supplies web_starline_chart_url. That reply also saves
     * it to prefs under "starlinecharturlllll".
     */
    var starlinecharturl = ""

    lateinit var  tvstarline: TextView
    lateinit var  tvwin: TextView
    lateinit var  rvfundhistory: RecyclerView
    private lateinit var tvchart: TextView
    lateinit var  swipeToRefresh: SwipeRefreshLayout



    lateinit var  tvsingledigit:TextView
    lateinit var  tvsinglepaana:TextView
    lateinit var  tvdoublepaana:TextView
    lateinit var  tvtriplepaana:TextView



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_starline_game)

        // The dialog is dismissed at once; apigetdashboarddata and the end of onCreate show it
        // again while requests are pending.
        pDialog = Progressbar.progressDialog(this@StarlineGame)
        pDialog.dismiss()
        prefs = this.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        // Each of these is null when nothing was saved under its key. userid is then sent as the
        // request's user_id as it stands.
        userid = prefs.getString("user_id", null)
        user_name = prefs.getString("user_name", null)
        mobile = prefs.getString("mobile", null)
        whatappnumber = prefs.getString("whatappnumber", null)
        mservice = CommonUrl.getGoogleApi()

        layout = findViewById(R.id.layout)
        tvstarline = findViewById(R.id.tvbid)
        tvwin = findViewById(R.id.tvwin)
        rvfundhistory = findViewById(R.id.rvfundhistory)


        tvsingledigit = findViewById(R.id.tvsingledigit)
        tvsinglepaana = findViewById(R.id.tvsinglepaana)
        swipeToRefresh = findViewById(R.id.swipeToRefresh)
        tvdoublepaana = findViewById(R.id.tvdoublepaana)
        tvtriplepaana = findViewById(R.id.tvtriplepaana)
        tvchart = findViewById(R.id.tvchart)


        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })


        rvfundhistory.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this@StarlineGame, LinearLayoutManager.VERTICAL, false)
        rvfundhistory.layoutManager = layoutManager

        // A tap turns the row position into that row's game_id and game_name, which are passed on
        // to the status check.
        rvfundhistory.addOnItemTouchListener(
            RecyclerTouchListener(
                this@StarlineGame, rvfundhistory, object : ClickListener {
                    override fun onClick(view: View?, position: Int) {
                        val gameid: String = homeModel.get(position).game_id
                        val title: String = homeModel.get(position).game_name
                        apicheckgamesactiveinactive(gameid,title)
                    }

                    override fun onLongClick(view: View?, position: Int) {}
                })
        )

        // Both history labels start their screen with the same "screen" extra of "1".
        tvstarline.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var intent = Intent(this@StarlineGame,Bidhistory::class.java)
                intent.putExtra("screen","1")
                startActivity(intent)
            }
        })

        tvwin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var intent = Intent(this@StarlineGame,Winninghistory::class.java)
                intent.putExtra("screen","1")
                startActivity(intent)
            }
        })


        // The request body is rebuilt from the current userid on each refresh. apigetdashboarddata
        // shows pDialog, but apistarlinegamerates dismisses it as it starts, and it is dismissed
        // again here. During a refresh, only the swipe spinner stays visible.
        swipeToRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                swipeToRefresh.setRefreshing(true)
                val internalObject = JsonObject()
                internalObject.addProperty("app_key", AppUtils.getApiKey())
                internalObject.addProperty("user_id",  userid)
                apigetdashboarddata(internalObject)

                apistarlinegamerates()
                pDialog.dismiss()

            }
        })



        // The same two requests as a refresh. Because apistarlinegamerates dismisses pDialog when
        // it starts, the show call after it is what keeps the dialog up. The dialog stays up until
        // the dashboard reply or a rates error closes it.
        val internalObject = JsonObject()
        internalObject.addProperty("app_key", AppUtils.getApiKey())
        internalObject.addProperty("user_id",  userid)
        apigetdashboarddata(internalObject)

        apistarlinegamerates()
        pDialog.show()


        tvchart.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The intent carries no URL. starlinecharturl is only logged here; the
                    // dashboard reply has already stored it in prefs.
                    var intent = Intent(this@StarlineGame, webviewstarline::class.java)
                    Log.e("jbdvks", starlinecharturl)
                    startActivity(intent)
                }
            })


    }


    /**
     * Sends only app_key. On a reply whose status reads "true", writes the four rate labels; any
     * other status shows the reply's msg in a Snackbar.
     */
    private fun apistarlinegamerates() {
        pDialog.dismiss()
        val internalObject = JsonObject()
        internalObject.addProperty("app_key", AppUtils.getApiKey())

        val call: Call<JsonObject> = AppUtils.getService().apistarlinegamerates(internalObject)


        call.enqueue(object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>, response: retrofit2.Response<JsonObject?>) {
                 if (response.isSuccessful()) {

                    try {
                        // The body is turned back into text with Gson and parsed again with
                        // org.json. A null body becomes the text "null", which JSONObject rejects
                        // with a JSONException, so it ends in the catch below.
                        val jsnarray = Gson().toJson(response.body())

                        val jsob = JSONObject(jsnarray)


                        // The refresh spinner is stopped here whatever the status, or in the
                        // JSONException handler below.
                        swipeToRefresh.setRefreshing(false)
                        // getString also turns a JSON boolean true into "true", so either form
                        // passes.
                        if (jsob.getString("status") == "true") {

                         val array = jsob.getJSONArray("game_rates")

                            // Every element writes the same four labels, so with several entries
                            // the last one wins. An empty array leaves the labels as they were.
                            // For example, single_digit_val_1 "10" and single_digit_val_2 "95"
                            // give "* Single Digit :-      10 - 95".
                            for (i in 0 until array.length()) {
                                val obj = array.getJSONObject(i)


                                tvsingledigit.setText("* Single Digit :-      "+obj.getString("single_digit_val_1")+" - "+obj.getString("single_digit_val_2"));
                                tvsinglepaana.setText("* Single Panna :-   "+obj.getString("single_pana_val_1")+" - "+obj.getString("single_pana_val_2"));
                                tvdoublepaana.setText("* Double Panna :- "+obj.getString("double_pana_val_1")+" - "+obj.getString("double_pana_val_2"));
                                tvtriplepaana.setText("* Triple Panna :-     "+obj.getString("tripple_pana_val_1")+" - "+obj.getString("tripple_pana_val_2"));



                            }
                        }
                        else {
                            swipeToRefresh.setRefreshing(false)
                            // A missing msg key throws a JSONException, which the catch below
                            // handles.
                            Snackbar.make(layout, jsob.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } catch (e: JSONException) {
                        swipeToRefresh.setRefreshing(false)

                        pDialog.dismiss()
                        e.printStackTrace()
                    }
                } else {
                    pDialog.dismiss()
                    swipeToRefresh.setRefreshing(false)



                    // Only HTTP 500 gets its own message; every other unsuccessful code gets the
                    // general one.
                    if (response.code() == 500) {
                        Toast.makeText(this@StarlineGame, "Internal server error", Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        Toast.makeText(this@StarlineGame, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT)
                            .show()

                    }
                }
            }

            // Reached when no HTTP reply arrives or the body can't be converted. The throwable's
            // message is shown as it stands.
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                pDialog.dismiss()
                swipeToRefresh.setRefreshing(false)
                Toast.makeText(this@StarlineGame, t.message, Toast.LENGTH_SHORT).show()
            }
        })

    }
    /**
     * Takes the request body from the caller, which holds app_key and user_id. Stores the chart
     * URL and then rebuilds the game list.
     */
    private fun apigetdashboarddata(internalObject: JsonObject) {
        // The request body carries the app key, so it is not logged
        Log.e("12345", "apicartupdate")

        pDialog.show()
        // The list is emptied before the request is sent and refilled only on a successful parse;
        // the shown adapter is told at once. Each success builds a new adapter over the same list.
        homeModel.clear()
        rvfundhistory.adapter?.notifyDataSetChanged()

        val call: Call<JsonObject> = AppUtils.getService().apistarlinegame(internalObject)


        call.enqueue(object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>, response: retrofit2.Response<JsonObject?>) {

                if (response.isSuccessful) {
                    try {
                        val jsnarray = Gson().toJson(response.body())

                        val jsob = JSONObject(jsnarray)
                        // If this key is missing, the JSONException is thrown before any row is
                        // added, so the list stays empty after the earlier clear.
                        starlinecharturl = jsob.getString("web_starline_chart_url")
                        // The URL is written to the same "MyPrf" file that onCreate reads the user
                        // fields from.
                        val editor = getSharedPreferences("MyPrf", Context.MODE_PRIVATE).edit()
                        editor.putString("starlinecharturlllll", starlinecharturl)
                        editor.commit()
                        editor.apply()

                        val array = jsob.getJSONArray("result")
                        for (i in 0 until array.length()) {
                            val obj = array.getJSONObject(i)
                            // Each row's last field is always an empty string. A missing key in
                            // any element ends the loop through the catch, so no new adapter is
                            // set for that reply.
                            homeModel.add(HomeModel(obj.getString("game_id"), obj.getString("game_name"),
                                obj.getString("open_time"), obj.getString("close_time"),obj.getString("msg"),obj.getString("msg_status"),obj.getString("open_result"),obj.getString("close_result"),""))

                        }
                        // The new adapter is handed the same homeModel list, so row positions and
                        // list indexes match.
                        val adapter = HomeStarAdapter(this@StarlineGame, homeModel,"")
                        rvfundhistory.adapter = adapter

                        pDialog.dismiss()
                    } catch (e: JSONException) {

                        pDialog.dismiss()
                        e.printStackTrace()
                    }
                } else {
                    pDialog.dismiss()

                    if (response.code() == 500) {
                        Toast.makeText(this@StarlineGame, "Internal server error", Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        Toast.makeText(this@StarlineGame, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT)
                            .show()

                    }
                }
            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                pDialog.dismiss()
                Toast.makeText(this@StarlineGame, t.message, Toast.LENGTH_SHORT).show()

            }
        })

    }
    /**
     * iconid is the tapped row's game_id and title its game_name; both are passed unchanged to
     * DashboardStarLine.
     */
    private fun apicheckgamesactiveinactive(iconid: String?,title : String?) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("app_key", AppUtils.getApiKey())
        jsonObject.addProperty("game_id", iconid)

        pDialog.show()
        val call = AppUtils.getService().apicheckstarlinegamestatus(jsonObject)
        call.enqueue(object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>, response: retrofit2.Response<JsonObject?>) {
                if (response.isSuccessful) {
                    try {
                        // The JsonObject's own toString yields JSON text here, unlike the Gson
                        // round trip in the other two calls.
                        val result = response.body()!!.toString()
                        val jsob = JSONObject(result)

                        pDialog.dismiss()

                        val game_status: String = jsob.getString("game_status")
                        Log.e("game_status", "    game_status   $game_status")
                        // Only the exact string "1" opens the game; any other status shows the
                        // server's msg in a Snackbar.
                        if (game_status == "1") {

                            val intent = Intent(this@StarlineGame, DashboardStarLine::class.java)
                            intent.putExtra("title", title)
                            intent.putExtra("id", iconid)
                            startActivity(intent)
                            // Swaps the default activity transition for the fade animations. This
                            // has to run right after startActivity.
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout)

                        } else {
                            pDialog.dismiss()
                            Snackbar.make(layout, jsob.getString("msg"), Snackbar.LENGTH_SHORT).show()

                        }
                    } catch (e: JSONException) {

                        pDialog.dismiss()
                        e.printStackTrace()
                    }
                } else {
                    pDialog.dismiss()

                    if (response.code() == 500) {
                        Toast.makeText(this@StarlineGame, "Internal server error", Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        Toast.makeText(this@StarlineGame, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                pDialog.dismiss()
                Toast.makeText(this@StarlineGame, t.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Row callbacks used by RecyclerTouchListener; position is the value from
     * getChildAdapterPosition.
     */
    interface ClickListener {
        fun onClick(view: View?, position: Int)
        fun onLongClick(view: View?, position: Int)
    }

    // Turns taps and long presses on RecyclerView rows into ClickListener calls
    class RecyclerTouchListener(
        context: Context?,
        recycleView: RecyclerView,
        private val clicklistener: ClickListener?,
    ) : RecyclerView.OnItemTouchListener {
        /**
         * onSingleTapUp returns true, so onTouchEvent reports true on the finger-up event of a
         * tap, which is when onInterceptTouchEvent fires onClick. A long press is reported from
         * the detector's own callback instead. It looks for the row under the press point and
         * skips the call if there is none.
         */
        private val gestureDetector: GestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return true
            }

            override fun onLongPress(e: MotionEvent) {
                val child = recycleView.findChildViewUnder(e.x, e.y)
                if (child != null && clicklistener != null) {
                    clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child))
                }
            }
        })

        /**
         * Every touch event is fed to the detector, but this always returns false. The
         * RecyclerView therefore keeps its scrolling, and rows still receive their own touches. If
         * no row lies under the point, the detector is not called for that event.
         */
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            val child = rv.findChildViewUnder(e.x, e.y)
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child))
            }
            return false
        }

        /**
         * Empty because interception is never claimed, so the RecyclerView never routes events
         * here.
         */
        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }


}
