/*
 * Loads the saved chart page into a WebView inside this activity, with zoom and JavaScript on and
 * a back arrow to leave.
 */
package com.norrovex.dreamstarlineofficial

import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

/**
 * Shows the starline chart whose URL StarlineGame saved under "starlinecharturlllll" in "MyPrf".
 */
class webviewstarline : BaseActivity() {
    lateinit var imgback: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener { onBackPressed() }

        val webView = findViewById<WebView>(R.id.webView)
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser app.
        webView.webViewClient = WebViewClient()
        webView.settings.setSupportZoom(true)
        webView.settings.javaScriptEnabled = true

        val url = getSharedPreferences("MyPrf", Context.MODE_PRIVATE).getString("starlinecharturlllll", "")!!
        webView.loadUrl(url)
    }
}
