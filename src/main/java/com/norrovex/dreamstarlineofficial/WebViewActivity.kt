/*
 * Opens the URL passed under the "id" extra in a full-screen WebView with JavaScript and zoom
 * enabled. Any file the page offers for download is handed to the system DownloadManager and saved
 * in the public Downloads folder. On start the activity asks for read-storage permission with
 * request code 100, and onRequestPermissionsResult receives that answer.
 */
package com.norrovex.dreamstarlineofficial

import android.Manifest
import android.app.DownloadManager
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.webkit.URLUtil
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import java.util.StringTokenizer

class WebViewActivity : AppCompatActivity() {
    lateinit var imgback: ImageView
    var attachmentfilepath: String? = ""
    private var webSettings: WebSettings? = null
    lateinit var mainlay: RelativeLayout
    lateinit var tvtitle: TextView

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

// Hide the action bar.
        supportActionBar?.hide()
        // Runs before the page loads, and the request is asynchronous, so the page does not wait
        // for the user's answer.
        requestReadStorageRuntimePermission()

        mainlay = findViewById(R.id.mainlay)
        tvtitle = findViewById(R.id.tvtitle)

        imgback = findViewById(R.id.imgback)

        //Get webview
        val webView = findViewById<WebView>(R.id.webView)

        // Specify that we want our activity to handle this kind of link.
        webView.webViewClient = WebViewClient()
        webView.settings.setSupportZoom(true)

        //Set WebView Settings
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.settings.setSupportZoom(true)
        //Set WebView Settings
        webView.settings.javaScriptEnabled = true
        // The file name comes from the URL, the Content-Disposition header and the MIME type; for
        // example, a URL ending in report.pdf with no header gives report.pdf.
        webView.setDownloadListener { downloadUrl, _, contentDisposition, mimetype, _ ->
            downloadByDownloadManager(downloadUrl, URLUtil.guessFileName(downloadUrl, contentDisposition, mimetype))
        }

        // The caller must put the URL under the key "id"; a missing extra throws here.
        val url = intent.getStringExtra("id")!!
        val tokens: StringTokenizer = StringTokenizer(url, ".")
        // The two tokens are read only when there are two: a URL with no dot, such as a local
        // host's, is loaded as it is.
        if (tokens.countTokens() >= 2) {
            tokens.nextToken()
            tokens.nextToken()
        }
        attachmentfilepath = attachmentfilepath.plus(url)

        Log.e("url", "      " + url + "            " + attachmentfilepath)

        webView.loadUrl(url)




        imgback.setOnClickListener {
            onBackPressed()

        }
    }

    /**
     * Queues a system download of url into the public Downloads folder as outputFileName, with a
     * notification that stays after completion. The title and description are fixed whatever the
     * file type.
     */
    fun downloadByDownloadManager(
        url: String, outputFileName: String
    ) {
        val request =
            DownloadManager.Request(Uri.parse(url))
        request.setDescription("A pdf document.")
        request.setTitle("Doucument")
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.allowScanningByMediaScanner()
        request.setDestinationInExternalPublicDir(
            Environment.DIRECTORY_DOWNLOADS, outputFileName
        )

        // The folder is fetched only for the log line below, and the request above already holds
        // the destination.
        val test = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        Log.d("MainActivity: ", "download folder>>>>" + test.absolutePath)

        val manager =
            getSystemService(DOWNLOAD_SERVICE) as DownloadManager

        // The returned download id is not kept, so the download runs in the system service with no
        // further link to this activity.
        manager.enqueue(request)
    }

    fun requestReadStorageRuntimePermission() {
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.READ_EXTERNAL_STORAGE
            )!= PackageManager.PERMISSION_GRANTED
        ) {
            // The code 100 is what onRequestPermissionsResult matches to recognise this request.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                100
            )
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // Matches the request code used in requestReadStorageRuntimePermission.
            100 -> {

// If request is cancelled, the result arrays are empty.
                if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return
            }

            else -> {
// Ignore all other requests.
            }
        }
    }
}
