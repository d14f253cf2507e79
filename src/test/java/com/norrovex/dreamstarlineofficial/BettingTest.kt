/*
 * Exercises bidding. Dashboard opens DashboradForm for a bid type; the form checks its input and
 * shows a confirm dialog; after confirmation the server's msg appears as a Snackbar and the demo
 * user's wallet in TestBackend drops by the points bid. server.setGameTimes controls which
 * sessions are running: "23:59" for both keeps them open, an open time of "00:00" with close
 * "23:59" leaves only the close session, and "00:00" for both closes the game. next() waits for a
 * started intent and builds that activity from it; submit() fills and submits a form; bid() also
 * confirms and returns the last Snackbar text. The starline tests follow StarlineGame's six slots
 * to DashboardStarLine and DashboradFormStarline, and also cover the chart and the win history.
 */
package com.norrovex.dreamstarlineofficial

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowListPopupWindow
import java.time.Duration

/** The bid form reached from a game's dashboard, the starline screens and the win history. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp") // room for all six starline slots
class BettingTest {
    /**
     * All tests act as the demo user, logged in through TestBackend.loginDemo, and its wallet is
     * read back from the server.
     */
    private val server = TestBackend.connect()
    private val me = TestBackend.DEMO_MOBILE

    /**
     * Converted to Long so values such as before - 10 and before + 1 are compared with the same
     * type.
     */
    private fun wallet() = server.walletOf(me).toLong()

    /** Lets a shown snackbar time out and go, so the next one shows at once. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

    /**
     * idle() runs pending main-thread work first, so a Snackbar posted by a reply is shown before
     * it is read. Returns null when none is shown, which waitUntil keeps polling on.
     */
    private fun snack(a: Activity): String? {
        shadowOf(Looper.getMainLooper()).idle()
        return snackbars(a).lastOrNull()
    }

    /**
     * Waits by class name, checks that the started intent targets cls, then builds the activity
     * from that same intent so it receives the extras the previous screen set.
     */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        waitUntil(cls.simpleName) { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Dashboard reads the game from "id" and "title". The title comes back in the form's header,
     * as in "Star Noon - Single Pana".
     */
    private fun dashboard(gameId: String, title: String): Dashboard =
        Robolectric.buildActivity(Dashboard::class.java, Intent().putExtra("id", gameId).putExtra("title", title)).setup().get()

    /** Fills the form and submits it. */
    private fun submit(f: DashboradForm, number: String, points: String) {
        // The previous Snackbar is allowed to leave first, so snack() afterwards returns the one
        // caused by this submit.
        settle()
        f.openField.setText(number)
        f.edtpoints.setText(points)
        f.btnsubmit.performClick()
    }

    /** Fills the form, submits and confirms; returns the server's msg. */
    private fun bid(f: DashboradForm, number: String, points: String): String {
        submit(f, number, points)
        // This relies on the submit having passed the form's checks, which is what shows the
        // confirm dialog with btnconfirm.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnconfirm).performClick()
        waitUntil("bid reply") { snack(f) != null }
        return snack(f)!!
    }

    @Test
    fun singlePanaBidFromDashboardDebitsWalletAndBadInputIsRefused() {
        TestBackend.loginDemo()
        // Open and close both at 23:59 keep the open session running, so the form starts with
        // rbopen checked.
        server.setGameTimes("3", "23:59", "23:59")
        val d = dashboard("3", "Star Noon")
        d.tvsinglepana.performClick()
        val f = next(d, DashboradForm::class.java)
        assertEquals("Star Noon - Single Pana", f.tvtitle.text.toString())
        assertTrue(f.rbopen.isChecked)

        val before = wallet()
        // Each case is refused by the form itself: a Snackbar shows the message and no confirm
        // dialog with btnconfirm appears.
        for ((number, points, msg) in listOf(
            Triple("", "10", "Please enter number"),
            Triple("321", "10", "Invalid Single Pana"),
            Triple("128", "", "Please enter points"))) {
            submit(f, number, points)
            assertEquals(msg, snack(f))
            assertNull(ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnconfirm))
        }
        // One point more than the balance passes the form but is refused by the server. For
        // example, with 500 in the wallet it bids 501, and the wallet stays at 500.
        assertEquals("Insufficient balance", bid(f, "128", "${before + 1}"))
        assertEquals(before, wallet())

        assertEquals("Bid placed successfully", bid(f, "128", "10"))
        assertEquals(before - 10, wallet())
        // After a successful bid the number field is cleared for the next entry.
        assertEquals("", f.actvnumber.text.toString())
    }

    @Test
    fun afterTheOpenSessionJodiIsRefusedAndOtherTypesBidOnClose() {
        TestBackend.loginDemo()
        // The open time 00:00 has passed while close 23:59 has not, so only the close session is
        // running.
        server.setGameTimes("4", "00:00", "23:59")
        val d = dashboard("4", "Diamond Evening")
        d.tvjodidigit.performClick()
        // Jodi Digit needs the open session, so Dashboard shows the refusal itself and starts no
        // form.
        waitUntil("refusal") { snack(d) != null }
        assertEquals("Open session is completed. You can't place bid on Jodi Digit", snack(d))
        assertNull(shadowOf(d).nextStartedActivity)

        d.tvsingle.performClick()
        val f = next(d, DashboradForm::class.java)
        // With the open session over, the form disables the open choice and preselects close.
        assertFalse(f.rbopen.isEnabled)
        assertTrue(f.rbclose.isChecked)
        val before = wallet()
        assertEquals("Bid placed successfully", bid(f, "7", "10"))
        assertEquals(before - 10, wallet())
    }

    /** Types, then taps the item in the field's suggestion dropdown. */
    private fun pick(field: AutoCompleteTextView, typed: String, item: String) {
        field.setText(typed)
        val list = field.adapter
        // The adapter filters asynchronously, so the wait lasts until every suggestion starts with
        // the typed text. An empty list satisfies all() at once, and first() below would then
        // throw.
        waitUntil("suggestions for $typed") { (0 until list.count).all { "${list.getItem(it)}".startsWith(typed) } }
        field.showDropDown() // the host reports no visible window, so the widget does not open it itself
        val dropdown = ShadowListPopupWindow.getLatestListPopupWindow().listView!!
        val at = (0 until list.count).first { list.getItem(it) == item }
        // Clicking the item through the dropdown's list, with the view the adapter builds for it,
        // makes the widget put the item into the field as a tap would.
        dropdown.performItemClick(list.getView(at, null, dropdown), at, list.getItemId(at))
    }

    @Test
    fun halfSangamTakesOpenPanaAndCloseDigitFromSuggestions() {
        TestBackend.loginDemo()
        server.setGameTimes("3", "23:59", "23:59")
        val d = dashboard("3", "Star Noon")
        d.tvhalfsangam.performClick()
        val f = next(d, DashboradForm::class.java)
        // Half Sangam hides the single number field and takes its two parts from the actvopenpana
        // and actvclosedigit suggestion fields.
        assertEquals(View.GONE, f.actvnumber.visibility)

        pick(f.actvopenpana, "12", "128")
        pick(f.actvclosedigit, "5", "5")
        assertEquals("128", f.actvopenpana.text.toString())
        assertEquals("5", f.actvclosedigit.text.toString())
        val before = wallet()
        f.edtpoints.setText("10")
        f.btnsubmit.performClick()
        val confirm = ShadowDialog.getLatestDialog()
        // The confirm dialog shows the open pana and close digit joined as "pana - digit".
        assertEquals("Number: 128 - 5", confirm.findViewById<TextView>(R.id.tvnumber).text.toString())
        confirm.findViewById<Button>(R.id.btnconfirm).performClick()
        waitUntil("bid reply") { snack(f) != null }
        assertEquals("Bid placed successfully", snack(f))
        assertEquals(before - 10, wallet())
    }

    @Test
    fun spMotorBidsOnEverySinglePanaOfTheDigits() {
        TestBackend.loginDemo()
        server.setGameTimes("3", "23:59", "23:59")
        val d = dashboard("3", "Star Noon")
        d.tvspmotor.performClick()
        val f = next(d, DashboradForm::class.java)
        val before = wallet()
        assertEquals("Bid placed successfully", bid(f, "1234", "10"))
        // One bid of 10 points on "1234" debits 40, so one bid of 10 is placed for each of four
        // panas.
        assertEquals(before - 40, wallet())
    }

    /**
     * Sends a down and an up event 50 ms apart at the row's centre, so the tap goes through the
     * RecyclerView's own touch dispatch. position is a child index, which matches the adapter
     * position here because the list is not scrolled.
     */
    private fun tapRow(rv: RecyclerView, position: Int) {
        val row = rv.getChildAt(position)
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    private fun starline(): StarlineGame {
        val s = Robolectric.buildActivity(StarlineGame::class.java).setup().get()
        // The slots and the rates arrive in separate replies, so the wait lasts until both are
        // shown. The h1000dp qualifier leaves room for all six rows to be laid out.
        waitUntil("starline slots") { s.rvfundhistory.childCount == 6 && s.tvsingledigit.text.isNotEmpty() }
        return s
    }

    @Test
    fun starlineShowsRatesSlotsChartAndWins() {
        TestBackend.loginDemo()
        val s = starline()
        assertEquals("* Single Digit :-      10 - 95", s.tvsingledigit.text.toString())
        assertEquals("* Single Panna :-   10 - 1500", s.tvsinglepaana.text.toString())
        assertEquals("* Double Panna :- 10 - 3000", s.tvdoublepaana.text.toString())
        assertEquals("* Triple Panna :-     10 - 9000", s.tvtriplepaana.text.toString())
        val row = s.rvfundhistory.getChildAt(0)
        assertEquals("Starline 10 AM", row.findViewById<TextView>(R.id.tvtitle).text.toString())
        assertEquals("470-1", row.findViewById<TextView>(R.id.tvresult).text.toString())

        s.findViewById<View>(R.id.tvchart).performClick()
        val chart = next(s, webviewstarline::class.java)
        assertEquals("http://127.0.0.1:8089/charts/starline",
            shadowOf(chart.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        s.tvwin.performClick()
        val w = next(s, Winninghistory::class.java)
        waitUntil("wins") { w.rvwinning.childCount > 0 }
        assertEquals("Sunrise Day (Single Digit)",
            w.rvwinning.getChildAt(0).findViewById<TextView>(R.id.tvtitle).text.toString())
    }

    @Test
    fun starlineRefreshShowsNoRowOfTheEmptiedListUntilTheSlotsReload() {
        TestBackend.loginDemo()
        val s = starline()
        pull(s.swipeToRefresh)
        // Right after the pull, position 0 has no view holder: the list was emptied and shows no
        // stale row until the slots come back.
        assertNull(s.rvfundhistory.findViewHolderForAdapterPosition(0))
        waitUntil("reloaded slots") { s.rvfundhistory.childCount == 6 }
    }

    @Test
    fun starlineSlotBidDebitsWalletAndClosedSlotShowsServerMsg() {
        TestBackend.loginDemo()
        // One slot is kept open all day and another is closed, so tapping a row shows either the
        // server's refusal or the slot's dashboard.
        server.setGameTimes("102", "23:59", "23:59")
        server.setGameTimes("103", "00:00", "00:00")
        val s = starline()
        tapRow(s.rvfundhistory, 2)
        waitUntil("closed slot") { snack(s) != null }
        assertEquals("Betting is closed for this game", snack(s))
        // A closed slot starts no dashboard.
        assertNull(shadowOf(s).nextStartedActivity)

        tapRow(s.rvfundhistory, 1)
        val d = next(s, DashboardStarLine::class.java)
        // The slot's dashboard title is the slot name followed by "DASHBOARD".
        assertEquals("Starline 12 PM DASHBOARD", d.tvtitle.text.toString())
        d.tvsingle.performClick()
        val f = next(d, DashboradFormStarline::class.java)
        val before = wallet()
        assertEquals("Bid placed successfully", bid(f, "5", "10"))
        assertEquals(before - 10, wallet())
    }
}
