/*
 * Shows a game's dashboard of ten bet-type tiles and, when one is tapped, asks the server for that
 * game's status before opening the bid form. The game id and title arrive as intent extras in
 * onCreate and are kept in fields for the click handlers. Each tile calls apicheckgamestatus with
 * its own fixed code from "1" to "10". The Retrofit callback reads game_status and either starts
 * DashboradForm with the code, title, game id and status, or shows a message. The single progress
 * dialog is shown before the request and dismissed on every outcome.
 */
package com.norrovex.dreamstarlineofficial

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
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

class Dashboard : BaseActivity() {

    lateinit var imgback: ImageView
    lateinit var tvtitle: TextView
    /**
     * Filled from the "title" and "id" extras in onCreate; getStringExtra gives null when an extra
     * is absent, so the starting intent must carry both for the !! in the click handlers to pass.
     */
    var gametitle: String? = ""
    var gameid: String? = ""
    lateinit var mainrelay: RelativeLayout

    lateinit var tvsingle: ImageView
    lateinit var tvjodidigit: ImageView
    lateinit var tvsinglepana: ImageView
    lateinit var tvdoublepana: ImageView
    lateinit var tvtriplepana: ImageView
    lateinit var tvhalfsangam: ImageView
    lateinit var tvfullsangam: ImageView
    lateinit var tvspmotor: ImageView
    lateinit var tvdpmotor: ImageView
    lateinit var tvspdptpmotor: ImageView
    /**
     * One dialog shared by all taps; it is shown before each request and dismissed in every
     * response, failure and offline branch.
     */
    lateinit var pDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)

        imgback = findViewById(R.id.imgback)
        tvtitle = findViewById(R.id.tvtitle)
        mainrelay = findViewById(R.id.mainrelay)
        tvsingle = findViewById(R.id.tvsingle)
        tvjodidigit = findViewById(R.id.tvjodidigit)
        tvsinglepana = findViewById(R.id.tvsinglepana)
        tvdoublepana = findViewById(R.id.tvdoublepana)
        tvtriplepana = findViewById(R.id.tvtriplepana)
        tvhalfsangam = findViewById(R.id.tvhalfsangam)
        tvfullsangam = findViewById(R.id.tvfullsangam)
        tvspmotor = findViewById(R.id.tvspmotor)
        tvdpmotor = findViewById(R.id.tvdpmotor)
        tvspdptpmotor = findViewById(R.id.tvspdptpmotor)

        // The dialog is dismissed right after creation so it stays hidden until a tile is tapped.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        imgback.setOnClickListener { onBackPressed() }
        // String concatenation renders an absent extra as "null", so a missing title shows "null
        // DASHBOARD".
        tvtitle.setText(intent.getStringExtra("title") + " DASHBOARD")
        gametitle = intent.getStringExtra("title")
        gameid = intent.getStringExtra("id")

        // The code passed as id identifies the bet type only inside the app; it is forwarded to
        // the form, while only the game id is sent to the server.
        tvsingle.setOnClickListener {

            apicheckgamestatus(gameid!!, gametitle!!, "1")

        }
        tvjodidigit.setOnClickListener {

            apicheckgamestatus(gameid!!, gametitle!!, "2")

        }
        tvsinglepana.setOnClickListener {

            apicheckgamestatus(gameid!!, gametitle!!, "3")

        }
        tvdoublepana.setOnClickListener {

            apicheckgamestatus(gameid!!, gametitle!!, "4")

        }
        tvtriplepana.setOnClickListener {

            apicheckgamestatus(gameid!!, gametitle!!, "5")

        }
        tvhalfsangam.setOnClickListener {

            apicheckgamestatus(gameid!!, gametitle!!, "6")

        }
        tvfullsangam.setOnClickListener {

            apicheckgamestatus(gameid!!, gametitle!!, "7")

        }
        tvspmotor.setOnClickListener {

            apicheckgamestatus(gameid!!, gametitle!!, "8")

        }

        tvdpmotor.setOnClickListener {

            apicheckgamestatus(gameid!!, gametitle!!, "9")

        }
        tvspdptpmotor.setOnClickListener {

            apicheckgamestatus(gameid!!, gametitle!!, "10")

        }
    }

    /**
     * iconid is the game id sent as game_id, title is the game title, and id is the tile code that
     * decides which branch runs after the response.
     */
    fun apicheckgamestatus(
        iconid: String,
        title: String,
        id: String
    ) {
        // When no network is available, no request is made and a Snackbar reports it instead.
        if (AppUtils.isNetworkAvalilable(this@Dashboard)) {
            pDialog.show()
            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.apiKey)
            internalObject.addProperty("game_id", iconid)
            Log.e("internalObject", "" + internalObject)

            AppUtils.service.apicheckgamestatus(internalObject).enqueue(object :
                Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    if (response.isSuccessful) {
                        // The body is turned back into text and parsed with org.json, so
                        // game_status is read with getString whatever JSON type the server uses.
                        val res = response.body()!!.toString()
                        val jsonobj = JSONObject(res)
                        pDialog.dismiss()
                        // Codes "2", "6" and "7" open the form only when game_status is "1". For
                        // example, tile "6" with status "0" stays on this screen and shows the
                        // Half Sangam message. Every other code opens the form whatever the
                        // status, passing the status along.
                        if (id == "2" || id == "7" || id == "6") {
                            if (jsonobj.getString("game_status") == "1") {
                                pDialog.dismiss()
                                val i = Intent(this@Dashboard, DashboradForm::class.java)
                                i.putExtra("id", id)
                                i.putExtra("title", title)
                                i.putExtra("gameid", iconid)
                                i.putExtra("game_status", jsonobj.getString("game_status"))
                                startActivity(i)
                                this@Dashboard.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                            } else {
                                if(id == "2"){
                                    Snackbar.make(mainrelay, "Open session is completed. You can't place bid on Jodi Digit", Snackbar.LENGTH_SHORT).show()
                                }else if(id == "6"){
                                    Snackbar.make(mainrelay, "Open session is completed. You can't place bid on Half Sangam", Snackbar.LENGTH_SHORT).show()
                                }else{
                                    Snackbar.make(mainrelay, "Open session is completed. You can't place bid on Full Sangam", Snackbar.LENGTH_SHORT).show()
                                }

                                pDialog.dismiss()
                            }
                        } else {
                            pDialog.dismiss()
                            val i = Intent(this@Dashboard, DashboradForm::class.java)
                            i.putExtra("id", id)
                            i.putExtra("title", title)
                            i.putExtra("gameid", iconid)
                            i.putExtra("game_status", jsonobj.getString("game_status"))
                            startActivity(i)
                            this@Dashboard.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                        }
                    } else {
                        pDialog.dismiss()

                        // An HTTP 500 gets its own message, and any other non-2xx code gets the
                        // generic one.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@Dashboard,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@Dashboard,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // Called for transport errors or a body that cannot be converted, and shows the
                // throwable's message as is.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Dashboard, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT)
                .show()
        }
    }
}
