/*
 * Sets up the process before any screen runs: the saved language is applied to the base context,
 * and the crash handler is installed with its screens.
 */
package com.norrovex.dreamstarlineofficial.Utitly

import android.app.Application
import android.content.Context
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import cat.ereza.customactivityoncrash.config.CaocConfig
import com.norrovex.dreamstarlineofficial.CrashReport
import com.norrovex.dreamstarlineofficial.MainActivity

class App : Application() {
    companion object {
        /**
         * Assigned in attachBaseContext, which runs before onCreate and before any activity, so
         * later readers find it ready; reading it earlier throws.
         */
        lateinit var localeManager: LocaleManager
    }

    override fun attachBaseContext(base: Context) {
        localeManager = LocaleManager(base)
        super.attachBaseContext(localeManager.setLocale(base))
    }

    override fun onCreate() {
        super.onCreate()
        // A crash opens CrashReport, whose restart button starts MainActivity again.
        CaocConfig.Builder.create()
            .errorActivity(CrashReport::class.java)
            .restartActivity(MainActivity::class.java)
            .apply()
        CustomActivityOnCrash.install(this)
    }
}
