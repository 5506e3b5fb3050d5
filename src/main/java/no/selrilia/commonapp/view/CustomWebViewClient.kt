/*
 * Steers navigation in the activity's WebView. At each page start it picks the main or the article
 * menu on MainActivity from the url. shouldOverrideUrlLoading reloads web urls with stats params
 * added, hands other schemes to an installed app, and records the urls it lets through in
 * currentUrl, which getUrl returns. When a page finishes, it registers page listeners that forward
 * ids to a page-global object named android, and it clears history once the view is back on the
 * site's front page.
 */
package no.selrilia.commonapp.view

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import no.selrilia.commonapp.MainActivity
import no.selrilia.commonapp.R
import no.selrilia.commonapp.StatsParamsKt.addStatsParams
import no.selrilia.commonapp.StatsParamsKt.hasStatsParams

class CustomWebViewClient(private val context: Context) :
    WebViewClient() {
    /**
     * Starts as Uri.EMPTY and is written only on paths where shouldOverrideUrlLoading returns
     * false; the reload and external-app branches leave it unchanged.
     */
    var currentUrl: Uri = Uri.EMPTY
    fun getUrl(): Uri {
        return currentUrl
    }
    /**
     * Both menu helpers cast context to MainActivity; with any other context the
     * ClassCastException is caught and logged instead of thrown.
     */
    private fun showArticleMenu()
    {
        try {
            (context as MainActivity).showArticleMenu()
        }catch(e:Exception){
            Log.e(TAG,"Failed to show articleMenu",e)
        }
    }
    private fun showMainMenu()
    {
        try {
            (context as MainActivity).showMainMenu()
        }catch(e:Exception){
            Log.e(TAG,"Failed to show showMainMenu",e)
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        Log.d("", "hepp onPageFinished ${url == view?.url}   $url view.url: ${view?.url}")
        // The listeners are registered again after every finished page because each new document
        // starts with a fresh script context. Each listener passes its event's detail, converted
        // to a string, to android.setAldaId or android.setSpidId, and the result callback only
        // logs the value.
        if (url != null) {

            // LISTEN FOR ALDA AND SPID USER IDS IN JAVASCRIPT
            view?.evaluateJavascript(
                "window.addEventListener(\'isAldaUser\',function(e){android.setAldaId(String(e.detail));},true);" +
                        "window.addEventListener(\'isSpidUser\',function(e){android.setSpidId(String(e.detail));},true);"
            ) { remoteAppUserId: String? ->
                if(!remoteAppUserId.isNullOrEmpty())
                {

                    Log.d(TAG,"remoteAppUserId $remoteAppUserId")
                }

            }

            // CLEAR HISTORY FOR TOP MENU IF THIS IS ALREADY CURRENT URL
            if (url == view?.url && (url == context.getString(R.string.urlToSite) ||  url.startsWith(context.getString(R.string.urlToSite)+"?") || url.startsWith(context.getString(R.string.urlToSite)+"#") ) ) {
                Log.d(
                    TAG,
                    "clearHistory ${url}  ${view?.url}"
                )
                // After this, back navigation from the front page has no earlier entries to return
                // to.
                view?.clearHistory()
            }
        }
        super.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favIcon: Bitmap?) {
        Log.d(TAG, "hepp onPageStarted $url")
        if (view != null) {
            if (url != null) {
                // host_site is tested as a substring of the whole url, not compared with its host.
                val host_site = context.getString(R.string.host_site)

                // The main menu is chosen for urls without host_site, urls on the other hard-coded
                // host, or urls with none of .ece, .html or /i/. For example, a host_site url
                // ending in /story.ece gets the article menu, while the same site's front page
                // gets the main menu.
                if(!url.contains(host_site) || url.contains("alda.no") || (!url.contains(".ece") && !url.contains(".html") && !url.contains("/i/"))) {
                    showMainMenu()
                } else{
                    showArticleMenu()
                }


            }
            super.onPageStarted(view, url, favIcon)
        }
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        super.onReceivedError(view, request, error)
        Log.d(
            TAG,
            "onReceivedError ${request.url} error: ${error.description}"
        )

    }

    override fun onReceivedHttpError(
        view: WebView,
        request: WebResourceRequest,
        errorResponse: WebResourceResponse
    ) {
        super.onReceivedHttpError(view, request, errorResponse)
        Log.d(
            TAG,
            "onReceivedHttpError ${request.url} error: ${errorResponse.reasonPhrase}"
        )

    }

    override fun onReceivedSslError(
        view: WebView,
        handler: SslErrorHandler,
        error: SslError
    ) {
        // the default implementation cancels the load
        super.onReceivedSslError(view, handler, error)
        Log.d(
            TAG,
            "onReceivedSslError ${error.primaryError}"
        )
    }

    /**
     * Non-web schemes with a matching app open that app and return true. Web urls without stats
     * params are reloaded with them and return true. Everything else returns false, so the WebView
     * loads it as is.
     */
    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {
        val host_site = context.getString(R.string.host_site)

        Log.d(TAG, "hepp url: ${request.url}")


        if (request.url.getScheme() != "http" && request.url.getScheme() != "https") {
            val intent = Intent(Intent.ACTION_VIEW, request.url)
            // When no installed app handles the scheme, control falls through to the end and the
            // WebView tries the url itself.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                Log.d(TAG, "url type: ${request.url.scheme}")
                context.startActivity(intent)
                Log.d(
                    TAG,
                    "CurrentURL: $currentUrl " +
                            "requestUrl: ${request.url} webiewUrl: ${view?.url} "
                )
                return true
            }
        } else {
            val requestUrl = request.url
            // If the reloaded url passes through here again, it already carries the params and
            // takes the false branch below, so it is not rewritten a second time.
            if (!hasStatsParams(requestUrl, context)) {
                val url = request.url.toString()
                val statsUrl = addStatsParams(url, context)
                Log.d(
                    TAG,
                    "loadUrl $statsUrl"
                )
                view.loadUrl(statsUrl)
                Log.d(
                    TAG,
                    "CurrentURL: $currentUrl " +
                            "requestUrl: ${request.url} webiewUrl: ${view?.url} "
                )

                return true

            }
            if (request.url.host == host_site || request.url.host == "alda.no") {
                currentUrl = request.url
            }
            Log.d(
                TAG,
                "CurrentURL: $currentUrl " +
                        "requestUrl: ${request.url} webiewUrl: ${view?.url} "
            )
            // Recorded for getUrl callers just before the WebView is allowed to load this url.
            currentUrl = request.url
            return false
        }
        Log.d(
            TAG,
            "CurrentURL: $currentUrl " +
                    "requestUrl: ${request.url} webiewUrl: ${view?.url} "
        )
        // Reached only for non-web schemes that no installed app handles.
        currentUrl = request.url
        return false
    }
    companion object {
        const val TAG = "CustomWebViewClient"
    }

}
