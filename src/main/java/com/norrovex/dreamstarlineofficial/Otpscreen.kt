/*
 * Runs the OTP step of sign-up: it shows a masked phone number, checks the code typed into a pin
 * view against the codes received so far, and on a match posts the registration to the server.
 * onCreate reads the sign-up details from the "MyPrf" shared preferences and from the launching
 * intent, and holds them in fields that apiregistration later reads. A 30-second CountDownTimer
 * keeps the resend link disabled. apiresendotp fetches a new code, adds it to the shared otps set
 * and starts a fresh countdown. A successful registration writes the returned profile to the same
 * preferences and replaces this screen with Home.
 */
package com.norrovex.dreamstarlineofficial

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.goodiebag.pinview.Pinview
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.norrovex.bitcoin.Utitly.Progressbar
import com.norrovex.dreamstarlineofficial.networkcall.AppUtils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Otpscreen : BaseActivity() {
    lateinit var resend: TextView
    lateinit var pDialog: ProgressDialog
    lateinit var mainrelay: RelativeLayout
    lateinit var textView26: TextView

    /**
     * Every code received so far: the one passed in the intent plus one per successful resend. An
     * entered pin that matches any of them, including an older code, is accepted.
     */
    internal var otps: MutableSet<String> = HashSet()
    /**
     * Holds only the most recently started countdown. onDestroy cancels this one.
     */
    internal var cTimer: CountDownTimer? = null

    internal var mobilenumber: String? = ""
    internal var password: String = ""
    internal var name: String? = ""
    internal var email: String = ""
    internal var referral: String = ""
    internal var gender: String? = ""
    internal var stateid: String = ""
    internal var distictid: String? = ""
    internal var security: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otpscreen)
        // The progress dialog starts hidden and is shown only while a request is running. Every
        // response path dismisses it.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        mainrelay = findViewById(R.id.mainrelay)
        textView26 = findViewById(R.id.textView26)
        resend = findViewById(R.id.resend)

        // The name, email, mobile and referral values come from preferences, and the password and
        // security pin come from intent extras. Because of the !! assertions, all of these except
        // name must be present or onCreate throws.
        val signup: SharedPreferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        name = signup.getString("name", null)
        email = signup.getString("email", null)!!
        mobilenumber = signup.getString("mobile", null)!!
        password = intent.getStringExtra("password")!!
        security = intent.getStringExtra("security")!!
        referral = signup.getString("referral", null)!!

        val otp = intent.getStringExtra("otp")
        if (otp != null) {
            otps.add(otp)
        }
        // Masks all but the last two digits. With a 10-digit number such as 9876543210, length 10
        // gives substring(8, 10) = "10".
        val str = mobilenumber
        val length = str!!.length
        val ss = str.substring(length - 2, 10)
        textView26.text = "Please type the verification code sent to\n+9XXXXXXX$ss"

        // 30000 ms in 1000 ms steps keeps the resend link disabled and labelled with the whole
        // seconds left. For example, 12400 ms remaining / 1000 shows 12. onFinish enables the link
        // again.
        cTimer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                resend.isEnabled = false
                resend.text = "Resend OTP in "+millisUntilFinished / 1000+" seconds"
            }

            override fun onFinish() {
                resend.isEnabled = true
                resend.text = "Resend"
            }
        }.start()

        val pinView = findViewById<Pinview>(R.id.pinview)
        pinView.setTextColor(resources.getColor(R.color.loader_selected))
        pinView.setPinViewEventListener(object : Pinview.PinViewEventListener {
            // Called once the pin view has all of its digits filled. The comparison is against the
            // local otps set only, and the server is contacted only when a code matches.
            override fun onDataEntered(pinview: Pinview, fromUser: Boolean) {
                val value = pinview.value
                if (otps.contains(value)) {
                    apiregistration()
                } else {
                    // A wrong code gives three kinds of feedback: a 500 ms vibration, a shake
                    // animation and a toast. API 26 and above need a VibrationEffect, so older
                    // versions take the millisecond overload.
                    val v = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    // Vibrate for 500 milliseconds
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) v.vibrate(
                        VibrationEffect.createOneShot(
                            500,
                            VibrationEffect.DEFAULT_AMPLITUDE
                        )
                    )
                    else {
                        v.vibrate(500)
                    }
                    pinview.startAnimation(
                        AnimationUtils.loadAnimation(
                            this@Otpscreen,
                            R.anim.shake
                        )
                    )
                    Toast.makeText(this@Otpscreen, "Invalid OTP", Toast.LENGTH_SHORT).show()
                }
            }
        })

        // Resends to the mobile number read from preferences. The link is clickable only after the
        // countdown finishes.
        resend.setOnClickListener( {
            apiresendotp(mobilenumber)
        })
    }

    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }

    override fun onDestroy() {
        // The resend countdown ends with the screen.
        cTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Does nothing on the network when no connection is found and shows only the no-internet
     * snackbar. Otherwise it sends the app key and the mobile number as a JSON body and handles
     * the reply asynchronously.
     */
    fun apiresendotp(mobilenumber: String?) {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            var request = JsonObject()
            request.addProperty("app_key", AppUtils.apiKey)
            request.addProperty("mobile", mobilenumber)

            AppUtils.service.apiresendotp(request).enqueue(object : Callback<JsonObject>{
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    if (response.isSuccessful) {
                        // The Gson body is turned into a string and parsed again with org.json.
                        // The status field is compared as the string "true", so any other value
                        // goes to the msg branch.
                        var obj = response.body()!!.toString()
                        val res = JSONObject(obj)
                        if (res.getString("status") == "true") {
                            pDialog.dismiss()
                            val otp = res.getString("otp")
                            // The new code is added next to the earlier ones rather than replacing
                            // them.
                            otps.add(otp)
                            // Starts a new countdown. A previous timer has already finished,
                            // because the link stays disabled until its onFinish runs.
                            cTimer = object : CountDownTimer(30000, 1000) {
                                override fun onTick(millisUntilFinished: Long) {
                                    resend.isEnabled = false
                                    resend.text = "Resend OTP in "+millisUntilFinished / 1000+" seconds"
                                }

                                override fun onFinish() {
                                    resend.isEnabled = true
                                    resend.text = "Resend"
                                }
                            }.start()
                        } else {

                            pDialog.dismiss()
                            Snackbar.make(mainrelay, res.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    }else{
                        pDialog.dismiss()
                        // A non-2xx reply shows a distinct message for HTTP 500 and one generic
                        // message for every other code. onFailure covers transport errors and
                        // shows the throwable's message.
                        if (response.code() == 500) {
                            Toast.makeText(this@Otpscreen, "Internal server error", Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            Toast.makeText(
                                this@Otpscreen, "Server has encountered a problem " +
                                        "and needs to close. We are sorry for the " +
                                        "inconvenience.", Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Otpscreen, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        }else{
            pDialog.dismiss()
            Snackbar.make(mainrelay,
                R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }


    /**
     * Sends the stored sign-up fields and the security pin. On success it stores the profile that
     * the server returns and opens Home.
     */
    fun apiregistration() {
        // Closes the soft keyboard before any network check, so it also runs on the offline path.
        hideKeyboard()
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            var request = JsonObject()
            // The two branches differ only in the referral_code property, which is sent only when
            // the referral value is not blank.
            if (referral.isBlank()) {
                request.addProperty("app_key", AppUtils.apiKey)
                request.addProperty("mobile", mobilenumber)
                request.addProperty("password", password)
                request.addProperty("name", name)
                request.addProperty("email", email)
                request.addProperty("security_pin", security)
            } else {
                request.addProperty("app_key", AppUtils.apiKey)
                request.addProperty("mobile", mobilenumber)
                request.addProperty("password", password)
                request.addProperty("name", name)
                request.addProperty("email", email)
                request.addProperty("security_pin", security)
                request.addProperty("referral_code", referral)
            }
            AppUtils.service.apiregistration(request).enqueue(object :Callback<JsonObject>{
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    if (response.isSuccessful) {
                        var obj = response.body()!!.toString()
                        val res = JSONObject(obj)
                        if (res.getString("status") == "true") {
                            pDialog.dismiss()

                            // Overwrites the mobile and email keys with the values from the server
                            // and adds user_id, user_name and security_pin under the same
                            // preference file.
                            val editor = getSharedPreferences("MyPrf", Context.MODE_PRIVATE).edit()
                            editor.putString("user_id", res.getString("user_id"))
                            editor.putString("user_name", res.getString("user_name"))
                            editor.putString("mobile", res.getString("mobile"))
                            editor.putString("email", res.getString("email"))
                            editor.putString("security_pin", res.getString("security_pin"))
                            editor.apply()
                            editor.commit()
                            // finish() removes this screen, so back navigation from Home does not
                            // return to OTP entry.
                            val intent = Intent(this@Otpscreen, Home::class.java)
                            startActivity(intent)
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                            finish()
                        } else {

                            pDialog.dismiss()
                            Snackbar.make(mainrelay, res.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    }else{
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@Otpscreen,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@Otpscreen, "Server has encountered a problem " +
                                        "and needs to close. We are sorry for the " +
                                        "inconvenience.", Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Otpscreen, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        }else{
            pDialog.dismiss()
            Snackbar.make(
                mainrelay,
                R.string.nointernet,
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Uses the window token of the currently focused view. With the pin view just filled in, that
     * is normally the field holding focus.
     */
    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        val view = currentFocus!!
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
