/*
 * Robolectric tests that drive the account and wallet screens against the backend reached through
 * TestBackend, logged in as the demo user before each test. Screens are built with
 * Robolectric.buildActivity and their replies are awaited with waitUntil. Their lists are read
 * through rows, which binds every adapter item rather than only the laid-out ones. register
 * creates fresh users through the service calls directly, so the referral and password tests start
 * from a known account.
 */
package com.norrovex.dreamstarlineofficial

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.norrovex.dreamstarlineofficial.Fragment.AllFragment
import com.norrovex.dreamstarlineofficial.Fragment.InFragment
import com.norrovex.dreamstarlineofficial.Fragment.OutFragment
import com.norrovex.dreamstarlineofficial.networkcall.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Wallet, transaction details, referrals, password change, notices, crash screen and categories. */
@RunWith(RobolectricTestRunner::class)
class AccountPagesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The backend handle; its walletOf and userIdOf give the values the screens should show.
     */
    private val server = TestBackend.connect()
    /**
     * The same preferences file the screens read, so tests can switch user_id or seed data before
     * building a screen.
     */
    private val prefs = app.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)

    @Before
    fun login() = TestBackend.loginDemo()

    /** Each row of the list as the adapter binds it: the text of the view [id]. */
    private fun rows(rv: RecyclerView, id: Int): List<String> {
        // Null until the screen's reply has set an adapter, which gives an empty list.
        val adapter = rv.adapter ?: return emptyList()
        // The cast lets createViewHolder and bindViewHolder be called without knowing the
        // adapter's holder type.
        @Suppress("UNCHECKED_CAST") val a = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // A fresh holder for every position also reads items scrolled off screen: three items give
        // three bound holders and three strings.
        return (0 until a.itemCount).map { i ->
            val holder = a.createViewHolder(rv, a.getItemViewType(i))
            a.bindViewHolder(holder, i)
            holder.itemView.findViewById<TextView>(id).text.toString()
        }
    }

    /** Signs a new user up through the backend's own calls; returns its mobile. */
    private fun register(name: String, password: String, referral: String = ""): String {
        // The range 100000000..999999999 always yields nine digits, so with the leading 7 every
        // mobile has ten, random enough not to clash with users from earlier runs.
        val mobile = "7" + (100000000..999999999).random()
        val body = JsonObject().apply { addProperty("app_key", AppUtils.apiKey); addProperty("mobile", mobile) }
        assertEquals("true", AppUtils.getService().checklogin(body).execute().body()!!.get("status").asString)
        // The checklogin body is reused and extended, so registration sends the same app_key and
        // mobile.
        body.addProperty("password", password); body.addProperty("name", name); body.addProperty("email", "")
        body.addProperty("security_pin", "1111"); body.addProperty("referral_code", referral)
        assertEquals("true", AppUtils.getService().apiregistration(body).execute().body()!!.get("status").asString)
        return mobile
    }

    @Test
    fun walletBalanceInTabAndBidDetails() {
        val wallet = Robolectric.buildActivity(Wallet::class.java).setup().get()
        val balance = wallet.findViewById<TextView>(R.id.tvbalance)
        // The balance text is the backend's wallet value followed by " Points", so a wallet of 500
        // shows "500 Points".
        waitUntil("balance") { balance.text.toString() == server.walletOf(TestBackend.DEMO_MOBILE) + " Points" }
        // Selecting tab 1 makes its InFragment present, so single() finds exactly one.
        wallet.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        val inTab = wallet.supportFragmentManager.fragments.filterIsInstance<InFragment>().single()
        waitUntil("in list") { inTab.rvtransaction.adapter != null }
        val credits = rows(inTab.rvtransaction, R.id.tvnote)
        // Credits must include the fund and winning rows and leave out withdrawals and bids, whose
        // notes start with "Bid placed".
        assertTrue(credits.toString(), credits.containsAll(listOf("Fund added", "Winning amount")))
        assertTrue(credits.toString(), credits.none { it == "Withdrawal" || it.startsWith("Bid placed") })

        // The data file's bid (transaction 3) opens its details.
        val all = wallet.supportFragmentManager.fragments.filterIsInstance<AllFragment>().single()
        waitUntil("all list") { all.rvtransaction.adapter != null }
        val pos = all.noticeModel.indexOfFirst { it.transaction_id == "3" }
        // Scrolling lays the row out, since findViewHolderForAdapterPosition returns null for a
        // position with no laid-out holder.
        all.rvtransaction.scrollToPosition(pos)
        waitUntil("bid row") { all.rvtransaction.findViewHolderForAdapterPosition(pos) != null }
        all.rvtransaction.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(R.id.rl).performClick()
        val started = shadowOf(wallet).nextStartedActivity
        assertEquals(TransactionHistory::class.java.name, started.component!!.className)
        // The started intent is replayed into a real TransactionHistory, so its extras drive the
        // details request.
        val details = Robolectric.buildActivity(TransactionHistory::class.java, started).setup().get()
        waitUntil("bid rows") { details.rldigit.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, details.rlgamename.visibility)
        assertEquals("Sunrise Day", details.tvgamename.text.toString())
        assertEquals("1", details.tvdigit.text.toString())
        // A bid with no close digit hides that row.
        assertEquals(View.GONE, details.rlclosedigit.visibility)

        // A withdrawal paid to PayTM (transaction 5) shows the number in the row labelled for it.
        val toPaytm = Intent(app, TransactionHistory::class.java).putExtra("transactionid", "5").putExtra("amountstatus", "2")
        val paytm = Robolectric.buildActivity(TransactionHistory::class.java, toPaytm).setup().get()
        waitUntil("withdrawal rows") { paytm.tvpayment.text.toString() == "PayTM" }
        assertEquals("Mobile Number :", paytm.tvtitle.text.toString())
        assertEquals("9876500000", paytm.tvacholdername.text.toString())
    }

    @Test
    fun walletListsRefreshedWithTheBackendDownOrOfflineStopTheirSpinnersAndDropTheOldRows() {
        val wallet = Robolectric.buildActivity(Wallet::class.java).setup().get()
        wallet.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        val fragments = wallet.supportFragmentManager.fragments
        val all = fragments.filterIsInstance<AllFragment>().single()
        val inTab = fragments.filterIsInstance<InFragment>().single()
        val out = fragments.filterIsInstance<OutFragment>().single()
        val lists = listOf(all.rvtransaction, inTab.rvtransaction, out.rvtransaction)
        val spinners = listOf(all.mSwipeRefreshLayout, inTab.mSwipeRefreshLayout, out.mSwipeRefreshLayout)
        waitUntil("three lists") { lists.all { it.childCount > 0 } }

        // With the backend unreachable, each refresh must clear its list at once and stop its
        // spinner when the request fails.
        TestBackend.disconnect()
        spinners.forEach { pull(it) }
        // The lists are emptied at once: no row on screen still stands for one of their items.
        assertTrue(lists.all { it.findViewHolderForAdapterPosition(0) == null })
        waitUntil("failed reloads") { spinners.none { it.isRefreshing } }

        // Offline, a refresh stops without making a request, so the spinners are idle right after
        // the pull with no wait.
        TestBackend.goOffline()
        spinners.forEach { pull(it) }
        assertTrue(spinners.none { it.isRefreshing })
    }

    @Test
    fun leavingTheWalletBeforeItsListsArriveCrashesNothing() {
        // Replies are held back so the activity can be destroyed while the balance, all and in
        // requests are still pending.
        val replies = TestBackend.holdReplies()
        val wallet = Robolectric.buildActivity(Wallet::class.java).setup()
        waitUntil("balance, all and in replies") { replies.size == 3 }
        wallet.pause().stop().destroy()
        // Delivering them afterwards must not throw; finishing without an exception is the whole
        // check.
        replies.forEach { it.run() }
    }

    @Test
    fun referralsListTheNewUserOrShowTheEmptyText() {
        val name = "Friend " + (1000..9999).random()
        // The friend signs up with the demo user's referral code, so the demo user's list must
        // show the friend's name.
        val mobile = register(name, "secret1", "DEMO01")
        val list = Robolectric.buildActivity(My_Referrals::class.java).setup().get()
        waitUntil("referrals") { list.rcvrefer.adapter != null }
        assertTrue(rows(list.rcvrefer, R.id.userkaname).contains(name))

        // Switching user_id to the friend, who has referred no one, must give the empty text
        // instead of a list.
        prefs.edit().putString("user_id", server.userIdOf(mobile)).commit()
        val none = Robolectric.buildActivity(My_Referrals::class.java).setup().get()
        waitUntil("empty text") { none.noferrraltxt.visibility == View.VISIBLE }
        assertEquals(View.GONE, none.rcvrefer.visibility)
    }

    @Test
    fun changePasswordChecksAndLogsInWithTheNewOne() {
        val mobile = register("Changer", "first1")
        // The screen takes user_id and mobile from preferences, so both are pointed at the new
        // user.
        prefs.edit().putString("user_id", server.userIdOf(mobile)).putString("mobile", mobile).commit()
        val screen = Robolectric.buildActivity(Changenewpassword::class.java).setup().get()
        // Robolectric reports no current focus by itself; on a device it is the focused field.
        shadowOf(screen).setCurrentFocus(screen.edtoldpassword)
        fun submit(old: String, new: String, confirm: String) {
            screen.edtoldpassword.setText(old); screen.edtpassword.setText(new); screen.edtconfirmpassword.setText(confirm)
            screen.btnsubmit.performClick()
        }
        // Three submissions in order: a mismatched confirmation fails on the screen, a wrong old
        // password fails at the server, and the right one goes to Home.
        submit("first1", "second2", "second3")
        waitUntil("mismatch") { "Password Not matching" in snackbars(screen) }
        submit("wrong99", "second2", "second2")
        waitUntil("server msg") { "Old password is incorrect" in snackbars(screen) }
        submit("first1", "second2", "second2")
        waitUntil("home") { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(Home::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // Logging in with the new password shows that the server stored it, not only that the
        // screen moved on.
        val login = JsonObject().apply {
            addProperty("app_key", AppUtils.apiKey); addProperty("mobile", mobile); addProperty("password", "second2")
        }
        assertEquals("true", AppUtils.getService().apiuserlogin(login).execute().body()!!.get("status").asString)
    }

    @Test
    fun noticeListsTheNoticesAndOpensWhatsApp() {
        val notice = Robolectric.buildActivity(Notice::class.java).setup().get()
        waitUntil("notices") { notice.rvfundhistory.adapter != null }
        // The titles come from the backend's notices, in its order.
        assertEquals(listOf("Deposits", "Withdrawals"), rows(notice.rvfundhistory, R.id.tvtitle))
        notice.fabwhatapp.performClick()
        // The chat button starts an intent that carries the configured number in its jid extra.
        assertEquals("9000000001@s.whatsapp.net", shadowOf(notice).nextStartedActivity.getStringExtra("jid"))
    }

    @Test
    fun referappSharesAndCopiesTheDashboardTexts() {
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        // Home's dashboard reply stores the referral texts and code in preferences, and Referapp
        // reads them from there.
        waitUntil("dashboard prefs") { prefs.getString("referral_code", null) == "DEMO01" }
        home.finish()
        val share = prefs.getString("share_referral_content", null)!!
        val refer = Robolectric.buildActivity(Referapp::class.java).setup().get()
        assertEquals(prefs.getString("display_referral_content", null), refer.findViewById<TextView>(R.id.asw).text.toString())
        refer.findViewById<View>(R.id.copyclip).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copy and share both send the share text, then a space, then the referral code.
        assertEquals("$share DEMO01", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Share Link copied!", ShadowToast.getTextOfLatestToast())
        refer.findViewById<View>(R.id.whatsapp).performClick()
        assertEquals("$share DEMO01", shadowOf(refer).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT))
        refer.findViewById<View>(R.id.myreferrralsoption).performClick()
        assertEquals(My_Referrals::class.java.name, shadowOf(refer).nextStartedActivity.component!!.className)
    }

    @Test
    fun crashReportFromAppConfigOffersRestartAndMailsTheTrace() {
        // The config comes from the CaocConfig set in App.onCreate, and the intent carries the
        // library's stack trace and config extras as it would after a crash.
        val config = CustomActivityOnCrash.getConfig()
        val trace = "java.lang.IllegalStateException: boom\n\tat Somewhere.run(Somewhere.java:1)"
        val intent = Intent(app, config.errorActivityClass)
            .putExtra("cat.ereza.customactivityoncrash.EXTRA_STACK_TRACE", trace)
            .putExtra("cat.ereza.customactivityoncrash.EXTRA_CONFIG", config)
        val crash = Robolectric.buildActivity(CrashReport::class.java, intent).setup().get()
        assertEquals(CrashReport::class.java, config.errorActivityClass)
        assertEquals("Restart App", crash.findViewById<Button>(R.id.restart_button).text.toString())
        crash.findViewById<View>(R.id.errorbtn).performClick()
        val mail = shadowOf(crash).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, mail.action)
        // The mail intent's text is the stack trace, unchanged.
        assertEquals(trace, mail.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun selectCategoryShowsOnlyTheTappedCategorysSubCategories() {
        // Seeded category data: category 1 has one sub-category and category 2 has two.
        prefs.edit().putString("categoryresponse", """{"status":"true","category":[
            {"category_id":"1","category_name":"Cards","category_icon":""},
            {"category_id":"2","category_name":"Dice","category_icon":""}],"sub_category":[
            {"sub_category_id":"11","category_id":"1","sub_category_name":"Poker","sub_category_icon":""},
            {"sub_category_id":"21","category_id":"2","sub_category_name":"Craps","sub_category_icon":""},
            {"sub_category_id":"22","category_id":"2","sub_category_name":"Yahtzee","sub_category_icon":""}]}""").commit()
        val select = Robolectric.buildActivity(SelectCategory::class.java,
            Intent(app, SelectCategory::class.java).putExtra("category_id", "1")).setup().get()
        // Opening with category_id 1 shows only that category's sub-category.
        assertEquals(listOf("Poker"), rows(select.rvsubcategory, R.id.tvsubcategory))
        waitUntil("category cells") { select.recyclerview.findViewHolderForAdapterPosition(1) != null }
        // Tapping the second category cell, category 2, replaces the list with its two
        // sub-categories.
        select.recyclerview.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.rl).performClick()
        assertEquals(listOf("Craps", "Yahtzee"), rows(select.rvsubcategory, R.id.tvsubcategory))
    }
}
