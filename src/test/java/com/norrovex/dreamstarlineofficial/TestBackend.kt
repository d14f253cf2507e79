/*
 * Test helpers that point the app's network layer at an in-process backend and step Robolectric's
 * main looper until the app has reacted. connect, disconnect and holdReplies each replace
 * AppUtils.service, so one of them must run before the screen under test makes its first request.
 * holdReplies leaves CommonUrl.baseUrl as it was. The lazily started server keeps its in-memory
 * state across calls, so a change one test makes is still there for a later test using the same
 * server.
 */
package com.norrovex.dreamstarlineofficial

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.robolectric.RuntimeEnvironment
import com.norrovex.dreamstarlineofficial.networkcall.AppUtils
import com.norrovex.dreamstarlineofficial.networkcall.CommonUrl
import com.norrovex.dreamstarlineofficial.networkcall.IGoogleApi
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStub
import java.net.ServerSocket
import java.time.Duration
import java.util.Collections

/** The backend stand-in, started once on a free port, with the app pointed at it. */
object TestBackend {
    const val DEMO_MOBILE = "9876543210"
    val server: BackendStub by lazy { BackendStub.start(0) }

    fun connect(): BackendStub {
        CommonUrl.baseUrl = server.baseUrl()
        // The service is rebuilt after baseUrl is set because a Retrofit service keeps the base
        // URL it was built with.
        AppUtils.service = CommonUrl.getGoogleApi()
        return server
    }

    /** Points the app at a port where nothing listens: every call fails, as with the backend down. */
    fun disconnect() {
        // The socket is closed as soon as its port is read, so nothing listens there and every
        // call fails to connect.
        CommonUrl.baseUrl = "http://127.0.0.1:" + ServerSocket(0).use { it.localPort } + "/"
        AppUtils.service = CommonUrl.getGoogleApi()
    }

    /** Points the app at the backend but keeps each reply's callback in the list returned, to be run when the test says. */
    fun holdReplies(): MutableList<Runnable> {
        val held = Collections.synchronizedList(ArrayList<Runnable>())
        AppUtils.service = Retrofit.Builder().baseUrl(server.baseUrl()).addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { held.add(it) }.build().create(IGoogleApi::class.java)
        return held
    }

    /** Takes the device off the network, as AppUtils.isNetworkAvalilable sees it. */
    fun goOffline() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
        .setActiveNetworkInfo(null)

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

/** What a pull-down does: the layout shows its spinner, then calls its refresh listener. */
fun pull(layout: SwipeRefreshLayout) {
    layout.isRefreshing = true
    // Setting isRefreshing alone never calls the listener, so the private listener field is read
    // and called directly.
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}

/** Waits for a Snackbar showing [text]; the clock moves on, so one still up from before can go first. */
fun waitForSnackbar(activity: Activity, text: String) = waitUntil("snackbar $text") {
    // Each round moves the clock 100 ms, so a Snackbar that times out can make way for the next
    // one.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    text in snackbars(activity)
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
