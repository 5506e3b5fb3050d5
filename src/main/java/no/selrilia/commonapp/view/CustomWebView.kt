package no.selrilia.commonapp.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The main screen's web view, joined to its CustomWebViewClient and CustomWebChromeClient.
 */
@SuppressLint("SetJavaScriptEnabled")
class CustomWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    val customWebChromeClient = CustomWebChromeClient(context)

    init {
        // JavaScript for evaluateJavascript, and windows for CustomWebChromeClient.onCreateWindow.
        settings.javaScriptEnabled = true
        settings.setSupportMultipleWindows(true)
        webViewClient = CustomWebViewClient(context)
        webChromeClient = customWebChromeClient
    }
}
