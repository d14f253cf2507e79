/*
 * Smoke-tests every activity declared in the manifest, then single screens and parts: how-to-play,
 * notifications, single-pana suggestions, QuestionAdapter and WebViewActivity's download handling.
 * The first test writes the prefs and extras that any screen might read, starts each activity with
 * them and requires that none finishes at once. Screens that load data are awaited with waitUntil
 * before their views are read.
 */
package com.norrovex.dreamstarlineofficial

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.webkit.WebView
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import com.norrovex.dreamstarlineofficial.Adapter.QuestionAdapter
import com.norrovex.dreamstarlineofficial.Model.QuestionModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @Test
    fun everyDeclaredScreenResumesAndPlaceholdersShowTheirTitles() {
        TestBackend.loginDemo()
        val app = RuntimeEnvironment.getApplication()
        // categoryresponse is stored as JSON with one category and one sub-category, for the
        // screens that read it from the prefs instead of the server.
        app.getSharedPreferences("MyPrf", Context.MODE_PRIVATE).edit().putString(
            "categoryresponse",
            """{"status":"true","category":[{"category_id":"1","category_name":"A","category_icon":""}],""" +
                """"sub_category":[{"sub_category_id":"1","category_id":"1","sub_category_name":"a","sub_category_icon":""}]}"""
        ).putString("name", "New Player").putString("email", "new@example.com").putString("referral", "")
            .commit() // what SignupFragment saves for Otpscreen
        // The list comes from the package's declared activities, so a newly declared screen is
        // covered without changing this test.
        val activities = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!
        for (info in activities) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(info.name) as Class<out Activity>
            // Every screen gets the same full set of extras. WebViewActivity is the exception: its
            // "id" carries a page URL rather than a game id.
            val intent = Intent(app, type).putExtra("id", if (type == WebViewActivity::class.java) "http://127.0.0.1/chart.html" else "1").putExtra("title", "Sunrise Day").putExtra("gameid", "1")
                .putExtra("game_status", "1").putExtra("transactionid", "1").putExtra("amountstatus", "1")
                .putExtra("tips_id", "1").putExtra("category_id", "1").putExtra("otp", "1111")
                .putExtra("password", "pass12").putExtra("security", "4321")
                .putExtra("cat.ereza.customactivityoncrash.EXTRA_CONFIG", CustomActivityOnCrash.getConfig())
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            // The activity's name is the assertion message, so a failure names the screen that
            // finished.
            assertTrue(info.name, !activity.isFinishing)
            // A PlaceholderScreen must show a non-empty title.
            if (activity is PlaceholderScreen) {
                assertTrue(info.name, activity.findViewById<TextView>(R.id.tvtitle).text.isNotEmpty())
            }
        }
        val fundHistory = Robolectric.buildActivity(Fundrequesthistory::class.java).setup().get()
        assertEquals("Fund Request History", fundHistory.findViewById<TextView>(R.id.tvtitle).text.toString())
    }

    @Test
    fun howToPlayShowsTheContentAndVideoLink() {
        TestBackend.connect()
        // With this check, opening a link that no activity handles throws. The early tap below
        // would therefore fail if it tried to open an empty link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true) // as on a device
        val activity = Robolectric.buildActivity(Howtoplay::class.java).setup().get()
        val link = activity.findViewById<TextView>(R.id.tvlink)
        link.performClick() // before the content arrives there is no link to open
        assertNull(shadowOf(activity).nextStartedActivity)
        waitUntil("how-to-play content") { link.text.isNotEmpty() }
        assertEquals(activity.video_link, link.text.toString())
        // The content is loaded into the tvjobcontent1 WebView as data with a base URL, and must
        // match the activity's howtoplaycontent.
        val page = shadowOf(activity.findViewById<WebView>(R.id.tvjobcontent1)).lastLoadDataWithBaseURL
        assertEquals(activity.howtoplaycontent, page.data)
        assertTrue(page.data.isNotEmpty())
    }

    @Test
    fun notificationsListTheUsersNotifications() {
        TestBackend.loginDemo()
        val activity = Robolectric.buildActivity(Notification::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvnotification)
        // The demo user has two notifications, and the first row shows its message in tvnumber.
        waitUntil("notifications") { list.adapter?.itemCount == 2 }
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Sunrise Day result declared: 128-1", row.findViewById<TextView>(R.id.tvnumber).text.toString())
    }

    @Test
    fun singlePanaSuggestionsFollowTheTypedDigit() {
        val activity = Robolectric.buildActivity(DashboradForm1::class.java).setup().get()
        val field = activity.findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView)
        field.setText("2")
        // Filtering is asynchronous. Typing "2" leaves three single panas: "236", "245" and "290".
        waitUntil("filtered suggestions") { field.adapter.count == 3 }
        assertEquals(listOf("236", "245", "290"), (0 until 3).map { field.adapter.getItem(it) })
    }

    @Test
    fun questionRowsShowTheirTitleAndPassTheirId() {
        val app = RuntimeEnvironment.getApplication()
        // The adapter is built directly with one question whose id is "7", without an activity.
        val adapter = QuestionAdapter(app, arrayListOf(QuestionModel("7", "How do I add funds?")))
        var tapped = ""
        adapter.setItemClickListener(object : QuestionAdapter.ItemClickListener {
            override fun onItemClick(view: View, category_id: String) { tapped = category_id }
        })
        // The parent only lets the row inflate; a plain FrameLayout is enough.
        val holder = adapter.createViewHolder(FrameLayout(app), 0)
        adapter.bindViewHolder(holder, 0)
        assertEquals("How do I add funds?", holder.tvtext.text.toString())
        // Tapping the text passes the row's id to the listener, so tapped becomes "7".
        holder.tvtext.performClick()
        assertEquals("7", tapped)
    }

    @Test
    fun chartPdfDownloadIsHandedToTheDownloadManager() {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java).putExtra("id", "http://127.0.0.1/charts/1")
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        // Calls the WebView's download listener as the page would for a PDF link; the activity
        // should queue one DownloadManager request for that URL.
        shadowOf(activity.findViewById<WebView>(R.id.webView)).downloadListener
            .onDownloadStart("http://127.0.0.1/chart.pdf", "", "", "application/pdf", 0)
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        assertEquals(1, shadowOf(manager).requestCount)
        assertEquals("http://127.0.0.1/chart.pdf", shadowOf(shadowOf(manager).getRequest(0)).uri.toString())

        // A local host's address has no dot; its page loads all the same.
        intent.putExtra("id", "http://localhost/charts/1")
        val local = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals("http://localhost/charts/1", shadowOf(local.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
