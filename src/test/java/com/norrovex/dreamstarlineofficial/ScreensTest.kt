package com.norrovex.dreamstarlineofficial

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.webkit.WebView
import android.widget.TextView
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import org.junit.Assert.assertEquals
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
        app.getSharedPreferences("MyPrf", Context.MODE_PRIVATE).edit().putString(
            "categoryresponse",
            """{"status":"true","category":[{"category_id":"1","category_name":"A","category_icon":""}],""" +
                """"sub_category":[{"sub_category_id":"1","category_id":"1","sub_category_name":"a","sub_category_icon":""}]}"""
        ).putString("name", "New Player").putString("email", "new@example.com").putString("password", "pass12")
            .putString("security", "4321").putString("referral", "").commit() // what SignupFragment saves for Otpscreen
        val activities = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!
        for (info in activities) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(info.name) as Class<out Activity>
            val intent = Intent(app, type).putExtra("id", if (type == WebViewActivity::class.java) "http://127.0.0.1/chart.html" else "1").putExtra("title", "Sunrise Day").putExtra("gameid", "1")
                .putExtra("game_status", "1").putExtra("transactionid", "1").putExtra("amountstatus", "1")
                .putExtra("tips_id", "1").putExtra("category_id", "1").putExtra("otp", "1111")
                .putExtra("cat.ereza.customactivityoncrash.EXTRA_CONFIG", CustomActivityOnCrash.getConfig())
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            assertTrue(info.name, !activity.isFinishing)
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
        val activity = Robolectric.buildActivity(Howtoplay::class.java).setup().get()
        val link = activity.findViewById<TextView>(R.id.tvlink)
        waitUntil("how-to-play content") { link.text.isNotEmpty() }
        assertEquals(activity.video_link, link.text.toString())
        val page = shadowOf(activity.findViewById<WebView>(R.id.tvjobcontent1)).lastLoadDataWithBaseURL
        assertEquals(activity.howtoplaycontent, page.data)
        assertTrue(page.data.isNotEmpty())
    }
}
