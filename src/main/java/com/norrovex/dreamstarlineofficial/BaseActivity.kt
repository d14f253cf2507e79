/*
 * Gives every subclass a locale override. Before onCreate runs, the base context is replaced by
 * the one App.localeManager.setLocale returns.
 */
package com.norrovex.dreamstarlineofficial

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.norrovex.dreamstarlineofficial.Utitly.App

/** Every screen's base: it shows the screen in the language the user chose. */
open class BaseActivity : AppCompatActivity() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(App.localeManager.setLocale(base))
    }
}
