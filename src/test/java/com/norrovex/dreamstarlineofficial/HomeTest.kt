/*
 * Checks Home after TestBackend.loginDemo has logged the demo user in before each test. It covers
 * the game list and its play and chart buttons, the tips shown when betting is off, the refused
 * and offline dashboard, logout, the drawer and header links, the language switch and the update
 * dialog. openHome builds Home and waits until the dashboard reply has filled rvfundhistory, and
 * row() forces a layout so the view holder for a position exists before it is read. Settings
 * changed on the server with setSetting are put back in finally blocks, so other tests see the
 * default values.
 */
package com.norrovex.dreamstarlineofficial

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.dreamstarlineofficial.Adapter.HomeAdapter
import com.norrovex.dreamstarlineofficial.Adapter.PaperCategory1Adapter
import com.norrovex.dreamstarlineofficial.Utitly.App
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** Home behind the login, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * The same server is used to arrange game times and settings and to read the wallet.
     */
    private val server = TestBackend.connect()
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrf", Context.MODE_PRIVATE)

    /**
     * Runs before every test, so Home starts with a logged-in user; logoutAsksFirst shows that
     * user_id is "1".
     */
    @Before
    fun login() = TestBackend.loginDemo()

    private fun openHome(): Home {
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        // The adapter is null until the first reply, which counts as 0 items.
        waitUntil("dashboard") { (home.rvfundhistory.adapter?.itemCount ?: 0) > 0 }
        return home
    }

    private fun row(list: RecyclerView, position: Int): View {
        // RecyclerView creates rows only during layout. Measuring with 0, which is unspecified,
        // and laying out in a tall 1080×4000 frame binds the rows, so !! fails only when position
        // is past the items.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun homeListsGamesAndPlayOpensOnlyRunningGames() {
        // Game 1 is open all day and game 2 is closed, so the rows can be compared.
        server.setGameTimes("1", "23:59", "23:59")
        server.setGameTimes("2", "00:00", "00:00")
        val home = openHome()
        assertTrue(home.rvfundhistory.adapter is HomeAdapter)
        assertEquals(5, home.rvfundhistory.adapter!!.itemCount)
        assertEquals(server.walletOf(TestBackend.DEMO_MOBILE).toString(), home.tvwallet.text.toString())

        val running = row(home.rvfundhistory, 0)
        assertEquals("Sunrise Day", running.text(R.id.tvtitle))
        // Times are shown on a 12-hour clock, so 23:59 becomes "11:59 PM".
        assertEquals("Open: 11:59 PM", running.text(R.id.tvopentime))
        assertEquals("Close: 11:59 PM", running.text(R.id.tvclosetime))
        val stars = listOf(R.id.tvstar, R.id.tvstar1, R.id.tvstar2, R.id.tvstar3, R.id.tvstar4,
            R.id.tvstar5, R.id.tvstar6, R.id.tvstar7, R.id.tvstar8, R.id.tvstar9)
        // The ten star views together spell the result. A finished game shows "128-15-357"; the
        // closed game shows "236-1*-***", with asterisks for the digits still to come.
        assertEquals("128-15-357", stars.joinToString("") { running.text(it) })
        val closed = row(home.rvfundhistory, 1)
        assertEquals("Lotus Morning", closed.text(R.id.tvtitle))
        assertEquals("236-1*-***", stars.joinToString("") { closed.text(it) })

        val app = shadowOf(home)
        running.findViewById<View>(R.id.tvcalender).performClick()
        val chart = app.nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, chart.component!!.className)
        // The chart screen receives the chart URL in the "id" extra.
        assertEquals("http://127.0.0.1:8089/charts/1", chart.getStringExtra("id"))

        running.findViewById<View>(R.id.imgbtn).performClick()
        val game = app.nextStartedActivity
        assertEquals(Dashboard::class.java.name, game.component!!.className)
        assertEquals("Sunrise Day", game.getStringExtra("title"))
        // Play passes the game's id and title to Dashboard.
        assertEquals("1", game.getStringExtra("id"))

        closed.findViewById<View>(R.id.imgbtn).performClick()
        assertNull(app.nextStartedActivity)
        // Tapping play on a closed game starts nothing; only an animation on rl1 marks the
        // refusal.
        assertTrue(closed.findViewById<View>(R.id.rl1).animation != null)

        // Home's own check of a game before opening it: only an active one opens Dashboard, and an
        // unknown one shows the server's msg.
        home.apicheckgamesactiveinactive("99", "No Game")
        waitForSnackbar(home, "Game not found")
        home.apicheckgamesactiveinactive("2", "Lotus Morning")
        home.apicheckgamesactiveinactive("1", "Sunrise Day")
        waitUntil("game check") { app.peekNextStartedActivity() != null }
        assertEquals("1", app.nextStartedActivity.getStringExtra("id"))
        // The inactive game 2 started nothing, so the one intent came from game 1 and the queue is
        // now empty.
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun bettingOffShowsTipsInsteadOfGames() {
        // Setting betting_status to "0" switches Home from games to tips. The finally block
        // restores "1" even if an assertion fails.
        server.setSetting("betting_status", "0")
        try {
            val home = Robolectric.buildActivity(Home::class.java).setup().get()
            waitUntil("tips") { home.rvfundhistory.adapter is PaperCategory1Adapter }
            // With betting off, the wallet area is hidden.
            assertEquals(View.INVISIBLE, home.rlwallet.visibility)
            assertEquals(2, home.rvfundhistory.adapter!!.itemCount)
            val tip = row(home.rvfundhistory, 0)
            assertEquals("Know the session times", tip.text(R.id.categoryname))
            tip.performClick()
            val open = shadowOf(home).nextStartedActivity
            assertEquals(Showdatafake::class.java.name, open.component!!.className)
            val shown = Robolectric.buildActivity(Showdatafake::class.java, open).setup().get()
            waitUntil("tip details") { shown.tvtitle.text.toString() == "Know the session times" }
            // The tip's date is shown as day, short month and year.
            assertEquals("01 Jan 2024", shown.time.text.toString())
        } finally {
            server.setSetting("betting_status", "1")
        }
        // With betting on, the tips call fails and the game list stays.
        val home = openHome()
        // The progress dialog closing shows that the tips reply has been handled.
        waitUntil("tips reply") { !home.pDialog.isShowing }
        assertTrue(home.rvfundhistory.adapter is HomeAdapter)
    }

    @Test
    fun dashboardRefusedOrOfflineCrashesNothingAndStopsTheSpinner() {
        // A user the server does not know: the refusal carries only status and msg, so no app link.
        prefs.edit().putString("user_id", "999").commit()
        // With this check, starting an intent that no activity can handle throws, so the header
        // tap below would crash if it tried to open a missing link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true) // as on a device
        val refused = Robolectric.buildActivity(Home::class.java).setup().get()
        waitForSnackbar(refused, "Invalid user")
        assertFalse(refused.pDialog.isShowing)
        // The refusal carries no app link, so tapping tvratespp starts nothing.
        refused.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<View>(R.id.tvratespp).performClick()
        assertNull(shadowOf(refused).nextStartedActivity)

        TestBackend.loginDemo()
        val home = openHome()
        waitUntil("tips reply") { !home.pDialog.isShowing }
        assertTrue(home.rvfundhistory.childCount > 0)
        TestBackend.goOffline()
        // The refresh empties the list before the request, and the failed request must still stop
        // the spinner.
        pull(home.mSwipeRefreshLayout)
        assertNull(home.rvfundhistory.findViewHolderForAdapterPosition(0)) // the emptied list shows no row
        assertFalse(home.mSwipeRefreshLayout.isRefreshing)
    }

    @Test
    fun logoutAsksFirst() {
        val home = openHome()
        val logout = home.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<View>(R.id.tvlogout)
        logout.performClick()
        val ask = ShadowDialog.getLatestDialog()
        assertTrue(ask.isShowing)
        // Choosing "no" closes the dialog and keeps the user logged in on Home.
        ask.findViewById<View>(R.id.no).performClick()
        assertFalse(ask.isShowing)
        assertFalse(home.isFinishing)
        assertEquals("1", prefs.getString("user_id", null))
        assertNull(shadowOf(home).nextStartedActivity)

        logout.performClick()
        // Choosing "yes" removes user_id, opens MainActivity and finishes Home.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes).performClick()
        assertNull(prefs.getString("user_id", null))
        assertEquals(MainActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertTrue(home.isFinishing)
    }

    @Test
    fun headerItemsContactsAndBackTwiceToExit() {
        val home = openHome()
        val header = home.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        // Each header item opens its own screen; the pairs list the view id and the activity it
        // starts.
        for ((id, screen) in listOf(
            R.id.tvchangepssword to Changenewpassword::class.java, R.id.tvplay to Howtoplay::class.java,
            R.id.tvnotices to Notice::class.java, R.id.tvnotification to Notification::class.java,
            R.id.tvrates to Gamerates::class.java, R.id.tvHistory to Bidhistory::class.java,
            R.id.tvmyprofile to Profile::class.java, R.id.lvcontactus to Contactus::class.java,
            R.id.lvequiery to Enquiry::class.java)) {
            header.findViewById<View>(id).performClick()
            assertEquals(screen.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
        header.findViewById<View>(R.id.tvshare).performClick()
        // Share sends Home's share_msg as the intent's text.
        assertEquals(home.share_msg, shadowOf(home).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT))

        home.findViewById<View>(R.id.lvwhatapp).performClick()
        assertEquals("https://api.whatsapp.com/send?phone=9000000001", shadowOf(home).nextStartedActivity.dataString)
        // The permission is granted first, so the call button starts ACTION_CALL for the contact
        // number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE)
        home.findViewById<View>(R.id.lvmobile).performClick()
        val call = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CALL to "tel:9000000001", call.action to call.dataString)

        // The first back press does not finish Home; only a second one does.
        home.onBackPressed()
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun drawerLogoutItemLogsOut() {
        val home = openHome()
        // The drawer item with the id nav_home logs out: it removes user_id and opens
        // MainActivity.
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_home, 0)
        assertNull(prefs.getString("user_id", null))
        assertEquals(MainActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun drawerGroupsOpenTheirScreens() {
        val home = openHome()
        // recyclerviewcourse lists the drawer groups, each with a title and a collapsible llrows
        // section.
        val wallet = row(home.recyclerviewcourse, 0)
        assertEquals("My Wallet", wallet.text(R.id.tvtitle))
        assertEquals("Bank Account", row(home.recyclerviewcourse, 1).text(R.id.tvtitle))
        val rows = wallet.findViewById<ViewGroup>(R.id.llrows)
        assertEquals(View.GONE, rows.visibility)
        wallet.findViewById<View>(R.id.tvtitle).performClick()
        assertEquals(View.VISIBLE, rows.visibility)
        // The fifth row of the wallet group opens Winninghistory with "screen" set to "2".
        rows.getChildAt(4).performClick()
        val open = shadowOf(home).nextStartedActivity
        assertEquals(Winninghistory::class.java.name, open.component!!.className)
        assertEquals("2", open.getStringExtra("screen"))
        // Tapping the title again collapses the rows.
        wallet.findViewById<View>(R.id.tvtitle).performClick()
        assertEquals(View.GONE, rows.visibility)
    }

    @Test
    fun hindiRestartsHomeInHindi() {
        try {
            val home = openHome()
            home.imgmore.performClick()
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            val hindi = popup.menu.findItem(R.id.hindi)
            // The popup's listener is called with the hindi item as a tap would call it. Home then
            // finishes and starts itself again.
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(hindi)
            assertTrue(home.isFinishing)
            val restart = shadowOf(home).nextStartedActivity
            assertEquals(Home::class.java.name, restart.component!!.className)
            val again = Robolectric.buildActivity(Home::class.java, restart).setup().get()
            assertEquals("hi", again.resources.configuration.locales[0].language)
            assertEquals("लॉगआउट", again.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
                .findViewById<TextView>(R.id.tvlogout).text.toString())
        } finally {
            // The locale set through App.localeManager applies to later screens, so it is reset to
            // English even when the test fails.
            App.localeManager.setNewLocale(RuntimeEnvironment.getApplication(), "en")
        }
    }

    @Test
    fun newerServerVersionOpensUpdateDialogOnce() {
        // The current version 2.0 is above the app's, so the update dialog opens. The minimum
        // 1.0.1 is also above it, so skipping is not offered.
        server.setSetting("user_current_version", "2.0")
        server.setSetting("user_minimum_version", "1.0.1")
        try {
            val controller = Robolectric.buildActivity(Home::class.java).setup()
            val home = controller.get()
            // Update dialogs are recognised by their tc view among all dialogs shown so far.
            val updates = { ShadowDialog.getShownDialogs().filter { it.findViewById<View>(R.id.tc) != null } }
            waitUntil("update dialog") { updates().isNotEmpty() }
            val update = updates().single()
            assertTrue(update.isShowing)
            assertEquals("A new version of the app is available.", update.findViewById<TextView>(R.id.tc).text.toString())
            // Showing the dialog writes "1" to the countdown pref.
            assertEquals("1", prefs.getString("countdown", null))
            assertEquals(View.INVISIBLE, update.findViewById<View>(R.id.tvSkip).visibility) // 1.0 is below 1.0.1

            val list = home.rvfundhistory.adapter
            // Pausing and resuming reloads the dashboard; a new adapter shows that the reply has
            // arrived.
            controller.pause().resume()
            waitUntil("second dashboard") { home.rvfundhistory.adapter !== list }
            assertFalse(update.isShowing)
            // After the reload, the first dialog is no longer showing and no second update dialog
            // was opened.
            assertEquals(listOf(update), updates())
        } finally {
            server.setSetting("user_current_version", "1.0")
            server.setSetting("user_minimum_version", "1.0")
        }
    }
}
