package com.norrovex.dreamstarlineofficial

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.norrovex.dreamstarlineofficial.networkcall.AppUtils
import com.norrovex.dreamstarlineofficial.networkcall.CommonUrl
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStub

/** The backend stand-in, started once on a free port, with the app pointed at it. */
object TestBackend {
    const val DEMO_MOBILE = "9876543210"
    val server: BackendStub by lazy { BackendStub.start(0) }

    fun connect(): BackendStub {
        CommonUrl.baseUrl = server.baseUrl()
        AppUtils.service = CommonUrl.getGoogleApi()
        return server
    }

    /** Saves what login saves for the demo user, so a test can start behind the login. */
    fun loginDemo() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
            .edit().putString("user_id", connect().userIdOf(DEMO_MOBILE)).putString("user_name", "Demo Player")
            .putString("mobile", DEMO_MOBILE).putString("security_pin", "1234").commit()
    }
}

/** Runs the main looper until the condition holds (backend replies arrive from OkHttp's thread). */
fun waitUntil(what: String = "condition", condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** The texts of the Snackbars an activity shows now. */
fun snackbars(activity: Activity): List<String> {
    val found = ArrayList<String>()
    fun walk(v: View) {
        if (v.id == com.google.android.material.R.id.snackbar_text) found.add((v as TextView).text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(activity.window.decorView)
    return found
}
