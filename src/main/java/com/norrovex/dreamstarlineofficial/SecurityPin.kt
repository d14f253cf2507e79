/*
 * Lets the user into Home only with the PIN stored in "MyPrf" under "security_pin". The PIN is
 * read once in onCreate, and every completed entry in the Pinview is compared with it. A match
 * starts Home with "screen" set to "1" and finishes this screen, so Back does not return to it. A
 * mismatch vibrates for half a second, shakes the field and shows a toast.
 */
package com.norrovex.dreamstarlineofficial

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.animation.AnimationUtils
import android.widget.Toast

import com.goodiebag.pinview.Pinview

/**
 * Asks for the security PIN that login saved in "MyPrf"; the right one opens Home.
 */
class SecurityPin : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_security_pin)

        // Read once per onCreate, so a PIN saved while this screen is open is not seen until the
        // screen is created again.
        val pin = getSharedPreferences("MyPrf", Context.MODE_PRIVATE).getString("security_pin", null)

        val pinView = findViewById<Pinview>(R.id.pinview)
        pinView.setTextColor(resources.getColor(R.color.loader_selected))
        pinView.setPinViewEventListener(object : Pinview.PinViewEventListener {
            override fun onDataEntered(pinview: Pinview, fromUser: Boolean) {
                if (pinview.value == pin) {
                    val intent = Intent(this@SecurityPin, Home::class.java)
                    intent.putExtra("screen", "1")
                    startActivity(intent)
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                    finish()
                } else {
                    val v = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    // VibrationEffect exists only from API 26 (O); older devices take the plain
                    // duration of 500 milliseconds.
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
                            this@SecurityPin,
                            R.anim.shake
                        )
                    )
                    Toast.makeText(this@SecurityPin, "Invalid PIN", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
}
