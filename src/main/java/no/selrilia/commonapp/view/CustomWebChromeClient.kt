/*
 * Manages the activity's WebView display. When the page asks for fullscreen, onShowCustomView
 * hides the WebView and bottom bar and shows the page's view in the video container in immersive
 * mode; onHideCustomView reverses each step. That pair shares fullscreenView and its callback, and
 * the bar and container are looked up only in onShowCustomView, so a hide must follow a successful
 * show. Load progress drives the activity's progress bar, and file chooser requests start an
 * activity result while the page's callback waits in filePathCallback. Popup windows get a new
 * WebView whose navigations go to the main one.
 */
package no.selrilia.commonapp.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Message
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
import android.view.View.SYSTEM_UI_FLAG_VISIBLE
import android.view.View.VISIBLE
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.google.android.material.bottomnavigation.BottomNavigationView
import no.selrilia.commonapp.MainActivity
import no.selrilia.commonapp.R
import no.selrilia.commonapp.StatsParamsKt.addStatsParams

class CustomWebChromeClient(context: Context) : WebChromeClient() {
    companion object {
        const val TAG = "CustomWebChromeClient"
    }

    /**
     * Non-null while a custom view is on screen; it also serves as the guard against showing a
     * second one.
     */
    private var fullscreenView: View? = null
    private var fullscreenViewCallback: CustomViewCallback? = null
    /**
     * These lateinit views are set in onShowCustomView (webView also in onCreateWindow); reading
     * one before then throws UninitializedPropertyAccessException.
     */
    private lateinit var videoViewContainer: FrameLayout
    private lateinit var webView:View
    private lateinit var swipeView:View
    private lateinit var bottombar: BottomNavigationView
    /**
     * Set by onShowFileChooser; the chooser result comes back to the activity under
     * REQUESTCODE_FILEUPLOAD_WEBVIEW, and the activity reaches the page's callback through this
     * field.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Cast once at construction, so a Context that is not an Activity throws ClassCastException
     * right away.
     */
    private val currentActivity = context as Activity

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        try {
            // A second show request while one is already up is answered by reporting that view as
            // hidden at once.
            if (fullscreenView != null) {
                callback.onCustomViewHidden()
                return
            }
            videoViewContainer = currentActivity.findViewById(R.id.videoViewContainer)
            webView = currentActivity.findViewById<WebView>(R.id.webView)
            swipeView = currentActivity.findViewById(R.id.swipeView)
            bottombar = currentActivity.findViewById(R.id.bar)
            fullscreenView = view
            webView.visibility = GONE
            bottombar.visibility = GONE
            videoViewContainer.visibility = VISIBLE
            videoViewContainer.addView(view)
            fullscreenViewCallback = callback
            // The immersive flags go on the page's own view, and setFullScreen(false, webView) in
            // onHideCustomView clears them again.
            setFullScreen(true, fullscreenView)
        }catch(e:Exception){

        }
    }

    /**
     * Sets the immersive-sticky flags when fullScreen is true, and otherwise resets to
     * SYSTEM_UI_FLAG_VISIBLE; a null view throws at the !!.
     */
    private fun setFullScreen(fullScreen: Boolean, view: View?) {
        if (fullScreen) {
            view!!.systemUiVisibility = (SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or SYSTEM_UI_FLAG_FULLSCREEN
                    or SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        } else {
            view!!.systemUiVisibility = SYSTEM_UI_FLAG_VISIBLE
        }
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        Log.d(
            TAG,
            "${consoleMessage.message()} -- From line ${consoleMessage.lineNumber()} of ${consoleMessage.sourceId()}"
        )
        // Returning false leaves the message to the WebView's default handling after it is logged.
        return false
    }

    /**
     * Touches the lateinit views and fullscreenView with !!, so it relies on an earlier successful
     * onShowCustomView.
     */
    override fun onHideCustomView() {
        super.onHideCustomView()
        webView.visibility = VISIBLE
        bottombar.visibility = VISIBLE
        videoViewContainer.visibility = GONE
        fullscreenView!!.visibility = GONE
        videoViewContainer.removeView(fullscreenView)
        fullscreenViewCallback!!.onCustomViewHidden()
        setFullScreen(false, webView)
        // Reset last, so that the guard in onShowCustomView accepts the next fullscreen request.
        fullscreenView = null
    }

    override fun onProgressChanged(view: WebView?, progress: Int) {
        Log.d(TAG, "progress: $progress")
        // The bar is looked up on every callback and made visible again each time, so every load
        // shows it until progress reaches exactly 100.
        val progressBar = currentActivity.findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility=VISIBLE
        progressBar.progress = progress
        Log.d(TAG, "progress: $progress  progressBar: $progressBar")
        if (progress == 100) {
            progressBar.visibility = GONE
        }
    }
    /**
     * Returning true tells the WebView that the app now owns filePathCallback and must answer it.
     */
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {

        Log.d(
            TAG,
            "onShowFileChooser: webView: $webView , filePathCallback: $filePathCallback , fileChooserParams: $fileChooserParams"
        )
        this.filePathCallback = filePathCallback

        // createIntent builds the chooser intent from the page's file input; if fileChooserParams
        // is null, the intent passed on is null.
        val intent: Intent? = fileChooserParams?.createIntent()
        // request code of the file chooser result
        currentActivity.startActivityForResult(intent, MainActivity.REQUESTCODE_FILEUPLOAD_WEBVIEW)

        return true
    }
    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message
    ): Boolean {
        Log.d(TAG, "onCreateWindow view: $view , isDialog: $isDialog, isUserGesture: $isUserGesture, resultMsg: $resultMsg" )
        Log.d(TAG, "onCreateWindow resultMsg ${view.url}" )
        // Looked up here as well, because a popup can open before onShowCustomView has ever set
        // webView.
        webView = currentActivity.findViewById(R.id.webView)

        val mainWebView = webView as WebView
        // The platform refuses a WebView as host of its own popup, so the popup gets a new WebView,
        // and each url it opens is loaded, with stats params, in the main WebView.
        val popup = WebView(currentActivity)
        popup.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(popupView: WebView, request: WebResourceRequest): Boolean {
                // Returning true stops the popup from loading the url itself.
                mainWebView.loadUrl(addStatsParams(request.url.toString(), currentActivity))
                return true
            }
        }
        // The transport in resultMsg is how the new WebView gets back to the caller; sendToTarget
        // completes the handoff, and returning true reports that a window was created.
        val transport = resultMsg.obj as WebView.WebViewTransport
        transport.webView = popup
        resultMsg.sendToTarget()
        return true
    }



}
