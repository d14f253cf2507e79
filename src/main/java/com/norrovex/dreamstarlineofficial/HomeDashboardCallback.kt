/*
 * Processes the dashboard reply for Home. A successful HTTP reply first merges account and sharing
 * fields into Home, sets the transfer button's action and the dashboard views' visibility from
 * betting_status, saves contact and referral values to "MyPrf", and stops the spinner and dialog.
 * Only when status is "true" does it read the version and popup data, possibly show the update
 * dialog once, build the game list and then call apigetfakedata(), so the tips request follows the
 * dashboard. Failures and HTTP errors stop the spinner, dismiss the dialog and toast.
 */
package com.norrovex.dreamstarlineofficial

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast

import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.norrovex.dreamstarlineofficial.Adapter.HomeAdapter
import com.norrovex.dreamstarlineofficial.Model.HomeModel

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds only the Home reference, and all state it reads and writes lives in Home's fields.
 */
internal class HomeDashboardCallback(private val home: Home) : Callback<JsonObject?> {
    /**
     * A network or parsing failure dismisses the dialog, stops the refresh spinner and toasts the
     * message; the list is left as it was.
     */
    override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
        home.pDialog.dismiss()
        home.mSwipeRefreshLayout.setRefreshing(false)
        Toast.makeText(home, t.message, Toast.LENGTH_SHORT).show()
    }

    override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
        if (response.isSuccessful) {
            val responseString = response.body()!!.toString()
            // The keys of the "true" branch are read with getString, so there a missing key makes
            // org.json throw JSONException and the rest of this method is skipped.
            val jsob = JSONObject(responseString)
            // These fields are applied whatever "status" says further down; only the game list and
            // version data depend on it. A failure reply may carry only status and msg, so a
            // missing key keeps the field's current value.
            home.wallet_amt = jsob.optString("wallet_amt", home.wallet_amt)
            home.mobile_no = jsob.optString("mobile_no", home.mobile_no)
            home.rvstatus = jsob.optString("betting_status", home.rvstatus)
            home.share_msg = jsob.optString("share_msg", home.share_msg)
            home.app_link = jsob.optString("app_link", home.app_link)
            home.referral_code = jsob.optString("referral_code", home.referral_code)
            home.share_referral_content = jsob.optString("share_referral_content", home.share_referral_content)
            home.display_referral_content = jsob.optString("display_referral_content", home.display_referral_content)
            home.transferpointsstatus = jsob.optString("transfer_point_status", home.transferpointsstatus)
            // The match is exact, so only the string "1" opens TransferPoints and any other value
            // installs the refusal toast. The listener is replaced on every successful reply,
            // which keeps the button in step with the latest merged flag.
            if (home.transferpointsstatus == "1") {
                home.transferbutton.setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(view: View) {
                            val intent = Intent(home, TransferPoints::class.java)
                            home.startActivity(intent)
                        }
                    })
            } else {
                home.transferbutton.setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(view: View) {
                            Toast.makeText(
                                home,
                                "You are not authorised to transfer points, Please Contact to Admin.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    })
            }
            // Exactly "0" hides the play, rates, history, notices, transfer and refer controls,
            // the starline and desawar rows and recyclerviewcourse, and makes rlwallet INVISIBLE
            // so its space is kept. Any other value shows them all, and lvwhataap is VISIBLE in
            // both branches.
            if (home.rvstatus.equals("0")) {
                home.transferbutton.setVisibility(View.GONE)
                home.referbtn.setVisibility(View.GONE)
                home.addimg.setVisibility(View.GONE)
                home.recyclerviewcourse.setVisibility(View.GONE)
                home.lvwhataap.setVisibility(View.VISIBLE)
                home.rlstarline.setVisibility(View.GONE)
                home.rldesawar.setVisibility(View.GONE)
                home.rlwallet.setVisibility(View.INVISIBLE)
                home.imgPlay.setVisibility(View.GONE)
                home.imgNotices.setVisibility(View.GONE)
                home.imgRates.setVisibility(View.GONE)
                home.imgHistory.setVisibility(View.GONE)
                home.tvrates.setVisibility(View.GONE)
                home.tvbidhistory.setVisibility(View.GONE)
                home.tvnotices.setVisibility(View.GONE)
                home.tvplay.setVisibility(View.GONE)
            } else {
                home.transferbutton.setVisibility(View.VISIBLE)
                home.referbtn.setVisibility(View.VISIBLE)
                home.referbtn.setAnimation(
                    AnimationUtils.loadAnimation(
                        home,
                        R.anim.rotation
                    )
                )
                home.addimg.setVisibility(View.VISIBLE)
                home.tvrates.setVisibility(View.VISIBLE)
                home.tvbidhistory.setVisibility(View.VISIBLE)
                home.tvnotices.setVisibility(View.VISIBLE)
                home.tvplay.setVisibility(View.VISIBLE)
                home.imgPlay.setVisibility(View.VISIBLE)
                home.imgNotices.setVisibility(View.VISIBLE)
                home.imgRates.setVisibility(View.VISIBLE)
                home.imgHistory.setVisibility(View.VISIBLE)
                home.lvwhataap.setVisibility(View.VISIBLE)
                home.rlstarline.setVisibility(View.VISIBLE)
                home.rldesawar.setVisibility(View.VISIBLE)
                home.rlwallet.setVisibility(View.VISIBLE)
                home.recyclerviewcourse.setVisibility(View.VISIBLE)
            }
            // The values saved here are the ones just merged, so when the reply lacks a key, the
            // value Home already held is written back. "whatappnumber" stores mobile_no.
            val sharedPreferences: SharedPreferences =
                home.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = sharedPreferences.edit()
            editor.putString("whatappnumber", home.mobile_no)
            editor.putString("referral_code", home.referral_code)
            editor.putString("share_referral_content", home.share_referral_content)
            editor.putString("display_referral_content", home.display_referral_content)
            editor.apply()
            editor.commit()
            // These updates come before the status check, so a reply with status "false" still
            // refreshes the wallet and contact text and stops the spinner and dialog.
            home.tvwhatappmobile.setText(home.mobile_no)
            home.tvwallet.setText(home.wallet_amt)
            home.mSwipeRefreshLayout.setRefreshing(false)
            home.pDialog.dismiss()
            if (jsob.getString("status") == "true") {
                // Every key in this branch is required and stored on Home. Within this method only
                // user_current_version is used, compared with Home's currentVersion.
                home.user_current_version = jsob.getString("user_current_version")
                home.user_minimum_version = jsob.getString("user_minimum_version")
                home.pop_status = jsob.getString("pop_status")
                home.messagebtn = jsob.getString("message")
                home.link = jsob.getString("link")
                home.link_btn_text = jsob.getString("link_btn_text")
                home.action_type = jsob.getString("action_type")
                home.action_btn_text = jsob.getString("action_btn_text")
                home.app_date = jsob.getString("app_date")
                Log.d(
                    "Tarsen",
                    "onResponse: current - " + home.user_current_version + " minimum - " + home.user_minimum_version
                )
                // countdown works as a gate. It is set to "1" both in memory and in "MyPrf" before
                // the version check, so while it stays "1", later replies skip this block and the
                // update dialog is considered at most once.
                if (home.countdown == "0") {
                    val sharedPreferences1: SharedPreferences =
                        home.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
                    val editor1: SharedPreferences.Editor = sharedPreferences1.edit()
                    editor1.putString("countdown", "1")
                    editor1.apply()
                    editor1.commit()
                    home.countdown = "1"
                    // This is plain string inequality, not an ordering, so any difference, older
                    // or newer, calls showUpdateDialog().
                    if (home.user_current_version != home.currentVersion) {
                        home.showUpdateDialog()
                    }
                }
                // Entries are appended to homeModel, and each must carry all nine keys. A missing
                // key throws JSONException, which leaves the earlier entries of this reply in the
                // list and skips the adapter and apigetfakedata().
                val jsonArray: JSONArray = jsob.getJSONArray("result")
                for (i in 0 until jsonArray.length()) {
                    val jsonObject: JSONObject = jsonArray.getJSONObject(i)
                    home.homeModel.add(
                        HomeModel(
                            jsonObject.getString("game_id"),
                            jsonObject.getString("game_name"),
                            jsonObject.getString("open_time"),
                            jsonObject.getString("close_time"),
                            jsonObject.getString("msg"),
                            jsonObject.getString("msg_status"),
                            jsonObject.getString("open_result"),
                            jsonObject.getString("close_result"),
                            jsonObject.getString("game_chart_url")
                        )
                    )
                }
                // The adapter receives the betting_status value along with the list.
                // FakeDataCallback also sets its adapter on rvfundhistory, so if it runs
                // afterwards it replaces this one.
                val adapter: HomeAdapter =
                    HomeAdapter(home, home.homeModel, home.rvstatus!!)
                home.rvfundhistory.setAdapter(adapter)
                adapter.setItemClickListener(object : HomeAdapter.ItemClickListener {
                    override fun onItemClick(view: View, category_id: String, gamename: String) {
                        // Taps on a game row are ignored here
                    }
                })
                // This is reached only after the game list is shown, so the tips request starts
                // once this reply has been fully processed.
                home.apigetfakedata()
            } else {
                // A status other than "true" shows the server's msg in a snackbar anchored to
                // drawerLayout. If msg is absent, getString throws.
                Snackbar.make(home.drawerLayout, jsob.getString("msg"), Snackbar.LENGTH_SHORT)
                    .show()
            }
        } else {
            home.pDialog.dismiss()
            home.mSwipeRefreshLayout.setRefreshing(false)
            // A 500 gets a short server-error toast, and any other unsuccessful code gets the
            // generic message.
            if (response.code() == 500) {
                Toast.makeText(home, "Internal server error", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(
                    home,
                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
