/*
 * Checks that the manifest's launcher entry is MainActivity, and that it shows the "Login" and
 * "Sign Up" tabs with the login form's phone and password fields.
 */
package com.norrovex.dreamstarlineofficial

import android.content.Intent
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Starts the app as a launcher does: the manifest's MAIN/LAUNCHER activity. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun launcherOpensLoginAndSignUpTabs() {
        // Connecting first makes the screen's requests reach TestBackend.
        TestBackend.connect()
        val app = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails if the manifest declares no launcher activity, or more than one.
        val info = app.packageManager.queryIntentActivities(launch, 0).single().activityInfo
        assertEquals(MainActivity::class.java.name, info.name)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Login", "Sign Up"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The login fragment is attached after the tabs, so the test waits until its phone field
        // can be found.
        waitUntil("login form") { activity.findViewById<EditText>(R.id.edtphone) != null }
        assertNotNull(activity.findViewById<EditText>(R.id.edtpassword))
    }
}
