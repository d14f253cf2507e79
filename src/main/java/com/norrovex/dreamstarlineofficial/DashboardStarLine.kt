/*
 * Shows the dashboard for one starline game, whose title and id come from the launching Intent.
 * Each of seven image buttons sends the stored game id and title, plus a fixed bet-type code from
 * "1" to "7", to apicheckgamestatus. That method posts the app key and game id to the service and
 * reads game_status from a successful reply. Codes "2", "6" and "7" open DashboradFormStarline
 * only when the status is "1". The other codes open it on any successful reply. The shared
 * progress dialog is shown while a request is in flight and dismissed on every way out of the
 * callback.
 */
package com.norrovex.dreamstarlineofficial

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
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

class DashboardStarLine : BaseActivity() {
    lateinit var imgback: ImageView
    lateinit var tvtitle: TextView
    lateinit var pDialog: ProgressDialog
    lateinit var mainrelay: RelativeLayout
    lateinit var tvsingle:ImageView
    lateinit var tvjodidigit:ImageView
    lateinit var tvsinglepana:ImageView
    lateinit var tvdoublepana:ImageView
    lateinit var tvfullsangam:ImageView
    lateinit var tvhalfsangam:ImageView
    lateinit var tvtriplepana:ImageView
     /**
      * Both values are overwritten in onCreate from the Intent's "id" and "title" extras, and
      * every button handler reads them back when clicked.
      */
     var gameid:String?=""
     var gametitle:String?=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboardstarline)
        imgback = findViewById(R.id.imgback)
        tvtitle = findViewById(R.id.tvtitle)
        mainrelay=findViewById(R.id.mainrelay)
        tvsingle=findViewById(R.id.tvsingle)
        tvjodidigit=findViewById(R.id.tvjodidigit)
        tvsinglepana=findViewById(R.id.tvsinglepana)
        tvdoublepana=findViewById(R.id.tvdoublepana)
        tvtriplepana=findViewById(R.id.tvtriplepana)
        tvhalfsangam=findViewById(R.id.tvhalfsangam)
        tvfullsangam=findViewById(R.id.tvfullsangam)
        // The dialog is created once and dismissed straight away, so nothing is up before a
        // request; apicheckgamestatus calls show on this same instance each time.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        imgback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()


            }
        })

        // A title extra of "Morning" is shown as "Morning DASHBOARD".
        tvtitle.setText(intent.getStringExtra("title")+" DASHBOARD")
        gametitle=intent.getStringExtra("title")
        gameid=intent.getStringExtra("id")
        // The seven handlers differ only in the type code they pass: tvsingle sends "1", and the
        // codes run up to "7" for tvfullsangam.
        tvsingle.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                apicheckgamestatus(gameid!!,gametitle!!,"1")
            }

        })
        tvjodidigit.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                apicheckgamestatus(gameid!!,gametitle!!,"2")
            }

        })
        tvsinglepana.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                apicheckgamestatus(gameid!!,gametitle!!,"3")
            }

        })
        tvdoublepana.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                apicheckgamestatus(gameid!!,gametitle!!,"4")
            }

        })
        tvtriplepana.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                apicheckgamestatus(gameid!!,gametitle!!,"5")

            }

        })
        tvhalfsangam.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                apicheckgamestatus(gameid!!,gametitle!!,"6")
            }

        })
        tvfullsangam.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                apicheckgamestatus(gameid!!,gametitle!!,"7")
            }

        })
    }
    /**
     * iconid is the game id, sent as "game_id" and forwarded as the "gameid" extra; id is the
     * button's bet-type code, forwarded as the "id" extra and used to pick the branch below.
     */
    fun apicheckgamestatus(iconid:String,title:String,id:String){
        // When offline, no request is made and only the no-internet snackbar is shown.
        if (AppUtils.isNetworkAvalilable(this@DashboardStarLine)) {
            pDialog.show()
            var internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.getApiKey())
            internalObject.addProperty("game_id", iconid)
            Log.e("internalObject", "" + internalObject)
            // The request body is {"app_key": key, "game_id": iconid}; Retrofit's enqueue runs the
            // call off the main thread and delivers the callbacks back on Android's main thread.
            var call = AppUtils.getService().apicheckstarlinegamestatus(internalObject)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        // The Gson body is converted to text and re-parsed with org.json, so
                        // game_status is read with getString; a reply without that key makes
                        // getString throw.
                        val json = JSONObject(response.body()!!.toString())
                        pDialog.dismiss()
                        // Codes "2", "6" and "7" open the form only while game_status is "1"; any
                        // other status shows a snackbar instead.
                        if (id=="2" || id=="6" || id=="7"){
                            if (json.getString("game_status")=="1"){
                                pDialog.dismiss()
                                startActivity(
                                    Intent(
                                        this@DashboardStarLine,
                                        DashboradFormStarline::class.java
                                    ).putExtra("id", id).putExtra("title", title).putExtra("gameid",iconid)
                                        .putExtra("game_status",json.getString("game_status"))
                                )
                                overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                            }else{
                                // The message names the bet type: "2" is Jodi Digit, "6" is Half
                                // Sangam, and the remaining case here, "7", is Full Sangam.
                                if (id=="2"){
                                    Snackbar.make(mainrelay,"Open session is completed. You can't place bid on Jodi Digit",Snackbar.LENGTH_SHORT).show()
                                }else if (id=="6"){
                                    Snackbar.make(mainrelay,"Open session is completed. You can't place bid on Half Sangam",Snackbar.LENGTH_SHORT).show()
                                }else{
                                    Snackbar.make(mainrelay,"Open session is completed. You can't place bid on Full Sangam",Snackbar.LENGTH_SHORT).show()
                                }

                                pDialog.dismiss()
                            }
                        }else{
                            // Codes "1", "3", "4" and "5" skip the status check, and the status is
                            // still passed on as the "game_status" extra.
                            pDialog.dismiss()
                            startActivity(
                                Intent(
                                    this@DashboardStarLine,
                                    DashboradFormStarline::class.java
                                ).putExtra("id", id).putExtra("title", title).putExtra("gameid",iconid)
                                    .putExtra("game_status",json.getString("game_status"))
                            )
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                        }



                    } else {
                        pDialog.dismiss()
                        // Only HTTP 500 gets its own text; any other non-success code, such as
                        // 404, gets the generic message.
                        if (response.code() == 500) {
                            Toast.makeText(this@DashboardStarLine, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@DashboardStarLine, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()

                        }
                    }
                }

                // Reached when no HTTP response arrives, for example on a timeout; the throwable's
                // message is shown as the toast.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@DashboardStarLine, t.message, Toast.LENGTH_SHORT).show()


                }
            })

        }else{
            // The dialog is not shown on this path, since show is only called after the network
            // check passes.
            pDialog.dismiss()
            Snackbar.make(mainrelay,
                R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
