/*
 * Runs a screen where a signed-in user changes their password: it reads the stored user id, checks
 * three password fields on submit, then posts the old and new password to the change-password
 * service. A progress dialog is shown before the request and dismissed in every response and
 * failure branch. A status of "true" opens Home with a Toast; any other status, HTTP error,
 * failure or missing network leaves the user on this form with a message.
 */
package com.norrovex.dreamstarlineofficial

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.norrovex.bitcoin.Utitly.Progressbar
import com.norrovex.dreamstarlineofficial.networkcall.AppUtils
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Changenewpassword : AppCompatActivity() {
    lateinit var imgback: ImageView
    lateinit var mainrelay: RelativeLayout
    lateinit var btnsubmit: AppCompatButton
    lateinit var edtpassword: ShowHidePasswordEditText
    lateinit var edtconfirmpassword: ShowHidePasswordEditText
    lateinit var edtoldpassword: ShowHidePasswordEditText
    /**
     * Both start as "" but onCreate replaces them with the stored values, which are null when the
     * key is absent; userid is later sent as user_id.
     */
    var userid: String? = ""
    var mobilenumber: String? = ""
    lateinit var pDialog: ProgressDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_changenewpassword)
        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener { onBackPressed() }
        mainrelay = findViewById(R.id.mainrelay)

        edtconfirmpassword = findViewById(R.id.edtconfirmpassword)
        edtpassword = findViewById(R.id.edtpassword)
        edtoldpassword = findViewById(R.id.edtoldpassword)
        btnsubmit = findViewById(R.id.btnsubmit)
        // The dialog is built once here and dismissed at once so the screen opens without it; only
        // apiforgotpassword shows it.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        val prfs = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = prfs.getString("user_id", null)
        mobilenumber = prfs.getString("mobile", null)



        // Focus moves to the old password field and the keyboard is requested for it, so typing
        // can start at once.
        edtoldpassword.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edtoldpassword, InputMethodManager.SHOW_IMPLICIT)
        btnsubmit.setOnClickListener {
            hideKeyboard()
            // Checks run in this order and only the first one that fails shows a Snackbar; nothing
            // is sent until all pass. Example: old password "abc" passes the empty check, then
            // fails the 5-character check.
            if (edtoldpassword.getText().toString().length == 0) {
                Snackbar.make(mainrelay, "Please enter your old password ", Snackbar.LENGTH_SHORT)
                    .show()
            } else if (edtoldpassword.length() < 5) {
                Snackbar.make(
                    mainrelay,
                    "Old password must be of atleast 5 characters length",
                    Snackbar.LENGTH_SHORT
                ).show()
            } else if (edtpassword.getText().toString().length == 0) {
                Snackbar.make(mainrelay, "Please enter your new password ", Snackbar.LENGTH_SHORT)
                    .show()
            } else if (edtpassword.length() < 5) {
                Snackbar.make(
                    mainrelay,
                    "New password must be of atleast 5 characters length",
                    Snackbar.LENGTH_SHORT
                ).show()
            } else if (edtconfirmpassword.getText().toString().length == 0) {
                Snackbar.make(
                    mainrelay,
                    "Please enter your confirm password",
                    Snackbar.LENGTH_SHORT
                ).show()
            } else if (edtpassword.getText().toString() != edtconfirmpassword.getText().toString()) {
                Snackbar.make(mainrelay, "Password Not matching", Snackbar.LENGTH_SHORT).show()
            } else {
                // Only the old and new values go to the request; the confirm value is used for the
                // match check alone.
                val oldpassword = edtoldpassword.getText().toString().trim()
                val password = edtpassword.getText().toString().trim()
                apiforgotpassword(oldpassword, password)
            }
        }
    }

    /**
     * Hides the soft keyboard through the window token of whichever view has focus.
     */
    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = currentFocus!!
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }


    /**
     * Sends a JSON body with app_key, old_pass, user_id and new_pass; the result comes back
     * asynchronously in the callback below.
     */
    fun apiforgotpassword(oldpassword: String, password: String) {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val obj = JsonObject()
            obj.addProperty("app_key", AppUtils.getApiKey())
            obj.addProperty("old_pass", oldpassword)
            obj.addProperty("user_id", userid)
            obj.addProperty("new_pass", password)
            AppUtils.getService().apichangepassword(obj).enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>, response: Response<JsonObject>
                ) {
                    if (response.isSuccessful) {
                        // The Gson body is turned into text and parsed again with org.json, so
                        // "status" and "msg" can be read as strings.
                        val object1 = JSONObject(response.body()!!.toString())
                        // Only the string "true" counts as success; any other status shows the
                        // server's "msg" in a Snackbar on this form.
                        if (object1.getString("status") == "true") {
                            pDialog.dismiss()
                            // This activity is not finished, so pressing back from Home comes back
                            // to this form. The message is a Toast, as Home now covers this layout.
                            startActivity(Intent(this@Changenewpassword, Home::class.java))
                            // Applies the fade animations to the switch into Home.
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                            Toast.makeText(this@Changenewpassword, object1.getString("msg"), Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            pDialog.dismiss()
                            Snackbar.make(mainrelay, object1.getString("msg"), Snackbar.LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        pDialog.dismiss()
                        // A non-success HTTP code gets one of two fixed Toasts: code 500 gets its
                        // own message, and every other code gets the generic one.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@Changenewpassword,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@Changenewpassword,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // Covers a request that got no HTTP response at all; the Throwable's message is
                // shown as is.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(
                        this@Changenewpassword,
                        t.message,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
        } else {
            // No request is made when there is no network; the dialog is dismissed here even
            // though this path never showed it.
            pDialog.dismiss()
            Snackbar.make(
                mainrelay,
                R.string.nointernet,
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

}
