/*
 * Drives MainActivity's login and sign-up fragments, then SecurityPin and Otpscreen, the way a
 * user would: it types into fields, taps buttons and checks which activity starts next and what
 * ends up in the "MyPrf" shared preferences. Each test builds a fresh MainActivity through main()
 * and fills forms through type(), so focus is set before the text changes. Because server replies
 * arrive asynchronously, each test polls with waitUntil until an intent has started, and only then
 * reads it from the activity's shadow. That intent is passed to Robolectric.buildActivity, so the
 * next screen gets the same extras. TestBackend.holdReplies lets one test run a reply after its
 * screen is destroyed.
 */
package com.norrovex.dreamstarlineofficial

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.goodiebag.pinview.Pinview
import com.google.android.material.tabs.TabLayout
import com.norrovex.dreamstarlineofficial.Fragment.LoginFragment
import com.norrovex.dreamstarlineofficial.Fragment.SignupFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Login, security PIN, sign-up and OTP through the real screens against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Connected when the test instance is created, so TestBackend answers before any screen is
     * built. Its userIdOf and lastOtp give the values the assertions expect.
     */
    private val server = TestBackend.connect()
    /**
     * A getter rather than a stored value, so every read asks the application again and sees
     * whatever the screens have written by then.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrf", Context.MODE_PRIVATE)

    /**
     * setup() drives MainActivity through create, start and resume, so its tabs and fragments
     * exist when the test touches them.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * single() fails the test if no fragment of type T is attached, or if more than one is.
     */
    private inline fun <reified T> fragment(a: MainActivity): T =
        a.supportFragmentManager.fragments.filterIsInstance<T>().single()

    /** What a user does: tap into the field, then type (Robolectric's Activity reports focus only when told). */
    private fun type(field: EditText, text: String) {
        field.requestFocus()
        // The cast assumes the field was inflated in an Activity, which holds for every form these
        // tests fill.
        shadowOf(field.context as Activity).setCurrentFocus(field)
        field.setText(text)
    }

    private fun enterPin(a: Activity, digits: String) {
        // Each box of the Pinview is an EditText child. Boxes are filled in child order, one
        // character of digits per box.
        val pinview = a.findViewById<Pinview>(R.id.pinview)
        val boxes = (0 until pinview.childCount).map { pinview.getChildAt(it) as EditText }
        // All boxes are cleared first so digits left from an earlier attempt do not mix with the
        // new ones. A second PIN can then be entered on the same screen.
        boxes.forEach { it.setText("") }
        // digits must have at least one character per box, or digits[i] throws. Any extra
        // characters are ignored.
        boxes.forEachIndexed { i, box -> type(box, digits[i].toString()) }
    }

    /**
     * Peeking leaves the intent queued, so a later nextStartedActivity still returns it. Returns
     * null while nothing has started, which is what waitUntil polls on.
     */
    private fun started(a: Activity): Intent? = shadowOf(a).peekNextStartedActivity()

    /**
     * The fragment is returned so a test can tap its other views afterwards, such as
     * tipassrecovery.
     */
    private fun login(a: MainActivity, mobile: String, password: String): LoginFragment {
        val form = fragment<LoginFragment>(a)
        type(form.edtphone, mobile)
        type(form.edtpassword, password)
        form.login.performClick()
        return form
    }

    @Test
    fun loginThenRightPinOpensHomeAndWrongPinDoesNot() {
        val main = main()
        login(main, TestBackend.DEMO_MOBILE, "demo123")
        // The login reply comes back asynchronously, so the test polls until MainActivity has
        // started its next screen.
        waitUntil("login reply") { started(main) != null }
        val toPin = shadowOf(main).nextStartedActivity
        assertEquals(SecurityPin::class.java.name, toPin.component!!.className)
        assertEquals("1", toPin.getStringExtra("screen"))
        assertEquals(server.userIdOf(TestBackend.DEMO_MOBILE), prefs.getString("user_id", null))
        assertEquals("Demo Player", prefs.getString("user_name", null))
        assertEquals(TestBackend.DEMO_MOBILE, prefs.getString("mobile", null))
        // This PIN comes from the login reply and is what SecurityPin checks against: "4321" below
        // gets the "Invalid PIN" toast, and "1234" opens Home.
        assertEquals("1234", prefs.getString("security_pin", null))

        val pin = Robolectric.buildActivity(SecurityPin::class.java, toPin).setup().get()
        enterPin(pin, "4321")
        assertEquals("Invalid PIN", ShadowToast.getTextOfLatestToast())
        assertNull(started(pin))
        enterPin(pin, "1234")
        val home = shadowOf(pin).nextStartedActivity
        assertEquals(Home::class.java.name, home.component!!.className)
        // SecurityPin finishes itself after starting Home, so going back does not return to the
        // PIN screen.
        assertTrue(pin.isFinishing)
    }

    @Test
    fun loginRejectsShortPhoneAndWrongPasswordAndLinksForgotPassword() {
        val main = main()
        // "98765" has only five digits, so the form refuses it with errorPhoneLength. idle() lets
        // the posted Snackbar show before the text is read.
        val form = login(main, "98765", "demo123")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(snackbars(main).contains(main.getString(R.string.errorPhoneLength)))
        // Without this wait, the next Snackbar would queue behind this one and would not yet be
        // visible when it is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // that Snackbar times out and leaves

        login(main, TestBackend.DEMO_MOBILE, "wrong-pass")
        waitUntil("login refused") { snackbars(main).contains("Invalid login details") }
        assertNull(started(main))

        // The same LoginFragment instance is still attached, so its recovery link can be tapped
        // after the two refusals.
        form.tipassrecovery.performClick()
        assertEquals(Forgotpassword::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    private fun signUp(main: MainActivity, mobile: String, referral: String): SignupFragment {
        // Tab index 1 is "Sign Up", per the order LaunchTest checks. Selecting it attaches the
        // SignupFragment that fragment() then finds.
        main.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        val form = fragment<SignupFragment>(main)
        type(form.edtname, "New Player")
        type(form.edtphone, mobile)
        type(form.edtemail, "new@example.com")
        type(form.edtpassword, "secret1")
        // This is the security PIN that, after a successful OTP, is expected to be saved as
        // security_pin.
        type(form.edtsecurity, "4321")
        type(form.edtreferral, referral)
        return form
    }

    @Test
    fun signUpWithReferralThenOtpLandsOnHome() {
        // nextInt(899_999_999) gives 0 to 899,999,998, so the suffix runs from 100,000,000 to
        // 999,999,998. Prefixed with "7", that makes a ten-digit number, and a different one on
        // most runs, so it is not already registered.
        val mobile = "7" + (100_000_000 + java.util.Random().nextInt(899_999_999))
        val main = main()
        val form = signUp(main, mobile, "DEMO01")
        // Typing the referral code "DEMO01" makes the form look up the referrer and show their
        // name next to the code.
        waitUntil("referrer's name") { form.tireferral.text.contains("Demo Player") }
        assertEquals(View.VISIBLE, form.trueicon.visibility)
        form.btnnext.performClick()
        waitUntil("checklogin reply") { started(main) != null }
        val toOtp = shadowOf(main).nextStartedActivity
        assertEquals(Otpscreen::class.java.name, toOtp.component!!.className)
        // Password and security PIN are not written to the prefs before the OTP step. The later
        // assertions show the PIN is saved only after registration.
        assertNull(prefs.getString("password", null))
        assertNull(prefs.getString("security", null))

        val otp = Robolectric.buildActivity(Otpscreen::class.java, toOtp).setup().get()
        val first = server.lastOtp(mobile)
        // The wrong code is chosen so it always differs from the real one: if the sent OTP is
        // "1000", "9999" is typed, otherwise "1000".
        enterPin(otp, if (first == "1000") "9999" else "1000")
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast())
        assertNull(started(otp))

        // Resend: only after the 30 s countdown; the new code is then accepted.
        val resend = otp.findViewById<TextView>(R.id.resend)
        assertTrue(!resend.isEnabled)
        // Advancing the main looper clock by 31 s runs the 30 s countdown to its end, which
        // re-enables resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertTrue(resend.isEnabled)
        resend.performClick()
        // resend turning disabled again means the resend request was handled and a new countdown
        // started. Only then does lastOtp return the new code.
        waitUntil("resent otp") { !resend.isEnabled }
        val second = server.lastOtp(mobile)
        enterPin(otp, second)
        waitUntil("registration reply") { started(otp) != null }
        assertEquals(Home::class.java.name, shadowOf(otp).nextStartedActivity.component!!.className)
        assertEquals(server.userIdOf(mobile), prefs.getString("user_id", null))
        assertEquals("New Player", prefs.getString("user_name", null))
        assertEquals("4321", prefs.getString("security_pin", null))
    }

    @Test
    fun leavingLoginOrSignUpBeforeTheReplyCrashesNothing() {
        // From here on, replies are collected in this list instead of being run. The test runs
        // each one itself, after the screen that asked for it is gone.
        val replies = TestBackend.holdReplies()
        val loginScreen = Robolectric.buildActivity(MainActivity::class.java).setup()
        login(loginScreen.get(), TestBackend.DEMO_MOBILE, "demo123")
        waitUntil("login reply") { replies.size == 1 }
        // The activity is destroyed while its login reply is still waiting to run.
        loginScreen.pause().stop().destroy()
        replies.removeAt(0).run()
        // Running the late reply must not throw, and it leaves no user_id in the prefs.
        assertNull(prefs.getString("user_id", null))

        val signUpScreen = Robolectric.buildActivity(MainActivity::class.java).setup()
        // A fresh number with an empty referral; the only check is that running its late
        // checklogin reply throws nothing.
        signUp(signUpScreen.get(), "7000000001", "").btnnext.performClick()
        waitUntil("checklogin reply") { replies.size == 1 }
        signUpScreen.pause().stop().destroy()
        replies.removeAt(0).run()
    }

    @Test
    fun signUpOfRegisteredMobileShowsServerMsg() {
        val main = main()
        // DEMO_MOBILE is already registered, so checklogin refuses it and the form stays on
        // MainActivity.
        signUp(main, TestBackend.DEMO_MOBILE, "").btnnext.performClick()
        waitUntil("checklogin refused") { snackbars(main).contains("Mobile number already registered") }
        assertNull(started(main))
    }
}
