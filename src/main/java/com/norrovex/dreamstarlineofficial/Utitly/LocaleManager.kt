/*
 * setLocale reapplies the stored choice and setNewLocale replaces it. Both go through
 * updateResources, and callers must use the context it returns, because the one passed in keeps
 * its old resources.
 */
package com.norrovex.dreamstarlineofficial.Utitly

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/** Keeps the language the user chose in "MyPrf" and applies it to a context. */
class LocaleManager(context: Context) {
    private val prefs = context.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)

    fun setLocale(context: Context): Context =
        updateResources(context, prefs.getString("language", null) ?: Locale.getDefault().language)

    /**
     * commit writes synchronously, so the choice is stored before this returns. A null language
     * removes the key, and this call then applies "en".
     */
    fun setNewLocale(context: Context, language: String?): Context {
        prefs.edit().putString("language", language).commit()
        return updateResources(context, language ?: "en")
    }

    private fun updateResources(context: Context, language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }
}
