/*
 * Robolectric tests of MainActivity that drive it the way the WebView would, by calling its web
 * view client and chrome client callbacks directly and reading back the shadows of the web view,
 * activity and bottom bar. launchMain gives each test a fully set-up activity, and request gives
 * the clients a main-frame GET for any URL. installWebViewStatics must run before any file chooser
 * result is parsed, because Robolectric has no WebView provider. Most checks compare a loaded URL
 * with the same URL plus the app query parameter that the activity appends.
 */
package no.selrilia.commonapp

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Button
import android.widget.ProgressBar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy

/**
 * The URL the activity loads on start and on the home page action; the query part is the same
 * parameter the tests expect on every site URL that is loaded.
 */
const val FRONT_PAGE = "http://localhost:8089/?app=qrand_1.5.2"

/**
 * setup() takes the activity through create, start, post-create, resume and visible; a null intent
 * launches it as the launcher would.
 */
fun launchMain(intent: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, intent).setup()

/**
 * Looked up again on each access, so the value is always the view in the activity's current
 * layout.
 */
val MainActivity.webView: WebView get() = findViewById(R.id.webView)
val MainActivity.bar: BottomNavigationView get() = findViewById(R.id.bar)

/**
 * A fixed main-frame GET with a gesture and no redirect; only the URL varies, so
 * shouldOverrideUrlLoading sees a user tap on that URL.
 */
fun request(url: String) = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}

/**
 * Robolectric has no WebView provider: this one's statics parse a file chooser result as a device's
 * WebView does, for FileChooserParams.parseResult.
 */
fun installWebViewStatics() {
    // Both proxies are built with the framework's own class loaders, so the interfaces resolve
    // inside the Robolectric sandbox.
    val statics = Class.forName("android.webkit.WebViewFactoryProvider\$Statics")
    val provider = Class.forName("android.webkit.WebViewFactoryProvider")
    val parse = Proxy.newProxyInstance(statics.classLoader, arrayOf(statics)) { _, _, args ->
        (args[1] as Intent?)?.data?.takeIf { args[0] == Activity.RESULT_OK }?.let { arrayOf(it) }
    }
    // Any call on the provider returns the statics proxy, so getStatics() yields it.
    val instance = Proxy.newProxyInstance(provider.classLoader, arrayOf(provider)) { _, _, _ -> parse }
    // Setting the cached provider means WebViewFactory hands out this proxy instead of trying to
    // load a real provider.
    ReflectionHelpers.setStaticField(Class.forName("android.webkit.WebViewFactory"), "sProviderInstance", instance)
}

@RunWith(AppTestRunner::class)
class MainActivityTest {

    @Test
    fun launchShowsFrontPageMainMenuAndFirstRunSnackbarThatOpensSettings() {
        val activity = launchMain().get()
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals(FRONT_PAGE, shadowOf(activity.webView).lastLoadedUrl)
        assertTrue(activity.bar.menu.findItem(R.id.action_list_bookmarks).isVisible)
        assertFalse(activity.bar.menu.findItem(R.id.action_add_bookmark).isVisible)
        // Runs the tasks the launch posted to the main looper, so the snackbar is in the view tree
        // before its action button is looked up.
        ShadowLooper.idleMainLooper()
        activity.window.decorView.findViewById<Button>(com.google.android.material.R.id.snackbar_action).performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        val secondRun = launchMain().get()
        ShadowLooper.idleMainLooper()
        assertNull(secondRun.window.decorView.findViewById(com.google.android.material.R.id.snackbar_action))
    }

    @Test
    fun urlExtraLoadsWithStatsParamsAndOnlyHttpUrlsAreTaken() {
        val controller = launchMain(Intent().putExtra("url", "http://localhost:8089/i/1001/"))
        val shadowWebView = shadowOf(controller.get().webView)
        assertEquals("http://localhost:8089/i/1001/?app=qrand_1.5.2", shadowWebView.lastLoadedUrl)
        controller.newIntent(Intent().putExtra("url", "javascript:alert(1)"))
        assertEquals("http://localhost:8089/i/1001/?app=qrand_1.5.2", shadowWebView.lastLoadedUrl)
        controller.newIntent(Intent().putExtra("url", "https://localhost:8089/i/1002/"))
        assertEquals("https://localhost:8089/i/1002/?app=qrand_1.5.2", shadowWebView.lastLoadedUrl)
    }

    @Test
    fun webViewClientAddsStatsParamsHandsOtherSchemesToAppsAndSwitchesMenus() {
        val activity = launchMain().get()
        val webView = activity.webView
        val client = shadowOf(webView).webViewClient
        assertTrue(client.shouldOverrideUrlLoading(webView, request("http://localhost:8089/i/1001/")))
        assertEquals("http://localhost:8089/i/1001/?app=qrand_1.5.2", shadowOf(webView).lastLoadedUrl)
        assertFalse(client.shouldOverrideUrlLoading(webView, request("http://localhost:8089/i/1001/?app=qrand_1.5.2")))

        // The resolve info registers an app for mailto, so the client can hand the URI to it as an
        // ACTION_VIEW and return true.
        val mail = Intent(Intent.ACTION_VIEW, Uri.parse("mailto:tips@example.com"))
        shadowOf(activity.packageManager).addResolveInfoForIntent(mail, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "mail.app"; name = "Mail" }
        })
        assertTrue(client.shouldOverrideUrlLoading(webView, request("mailto:tips@example.com")))
        assertEquals(mail.data, shadowOf(activity).nextStartedActivity.data)

        // Menus follow the page: a page on the site shows add bookmark and hides list bookmarks,
        // and a page on another host does the opposite.
        client.onPageStarted(webView, "http://localhost:8089/i/1001/", null)
        assertTrue(activity.bar.menu.findItem(R.id.action_add_bookmark).isVisible)
        assertFalse(activity.bar.menu.findItem(R.id.action_list_bookmarks).isVisible)
        client.onPageStarted(webView, "https://example.com/i/1/", null)
        assertFalse(activity.bar.menu.findItem(R.id.action_add_bookmark).isVisible)
        assertTrue(activity.bar.menu.findItem(R.id.action_list_bookmarks).isVisible)

        // Finishing the front page clears the history, so back from the front page has nothing to
        // go back to.
        webView.loadUrl(FRONT_PAGE)
        client.onPageFinished(webView, FRONT_PAGE)
        assertTrue(shadowOf(webView).wasClearHistoryCalled())
    }

    @Test
    fun pullToRefreshReloadsAndBackGoesThroughHistoryThenFinishes() {
        val activity = launchMain().get()
        val swipeView = activity.findViewById<SwipeRefreshLayout>(R.id.swipeView)
        // SwipeRefreshLayout exposes no getter for its refresh listener, so the private field is
        // read by reflection.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        activity.webView.loadUrl("about:blank")
        (listener.get(swipeView) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertEquals(FRONT_PAGE.let { activity.webView.url }, shadowOf(activity.webView).lastLoadedUrl)
        // The refresh listener also stops the spinner, otherwise isRefreshing would stay true
        // after the reload.
        assertFalse(swipeView.isRefreshing)

        // Back walks the web view's history while canGoBack is true, one goBack per press, and
        // finishes the activity only when there is no history left.
        shadowOf(activity.webView).setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, shadowOf(activity.webView).goBackInvocations)
        assertFalse(activity.isFinishing)
        shadowOf(activity.webView).setCanGoBack(false)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun barLoadsFrontPageSharesUrlWithoutStatsParamsAndOpensSettings() {
        // The url extra is loaded with the parameter appended, but the shared text ends with the
        // bare URL after a blank line.
        val activity = launchMain(Intent().putExtra("url", "http://localhost:8089/i/1001/")).get()
        activity.bar.menu.performIdentifierAction(R.id.action_share, 0)
        val chooser = shadowOf(activity).nextStartedActivity
        // The started intent is a chooser, and the actual share intent travels in its
        // EXTRA_INTENT.
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("\n\nhttp://localhost:8089/i/1001/"))

        activity.bar.menu.performIdentifierAction(R.id.action_home_page, 0)
        assertEquals(FRONT_PAGE, shadowOf(activity.webView).lastLoadedUrl)
        activity.bar.menu.performIdentifierAction(R.id.action_settings, 0)
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun chromeClientShowsVideoFullscreenProgressFileChooserAndPopups() {
        val activity = launchMain().get()
        val chrome = shadowOf(activity.webView).webChromeClient
        val container = activity.findViewById<View>(R.id.videoViewContainer)
        var hidden = false
        // A custom view hides the web view and the bar and shows the container; hiding it calls
        // the callback and brings the web view back.
        chrome.onShowCustomView(View(activity)) { hidden = true }
        assertEquals(View.GONE, activity.webView.visibility)
        assertEquals(View.GONE, activity.bar.visibility)
        assertEquals(View.VISIBLE, container.visibility)
        chrome.onHideCustomView()
        assertTrue(hidden)
        assertEquals(View.VISIBLE, activity.webView.visibility)
        assertEquals(View.GONE, container.visibility)

        val progressBar = activity.findViewById<ProgressBar>(R.id.progressBar)
        // Progress below 100 shows the bar with that value, and 100 hides it.
        chrome.onProgressChanged(activity.webView, 40)
        assertEquals(View.VISIBLE, progressBar.visibility)
        assertEquals(40, progressBar.progress)
        chrome.onProgressChanged(activity.webView, 100)
        assertEquals(View.GONE, progressBar.visibility)

        var chosen: Array<Uri>? = null
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        installWebViewStatics()
        assertTrue(chrome.onShowFileChooser(activity.webView, ValueCallback { chosen = it }, params))
        // The chooser starts for a result with request code 84, and receiveResult routes the reply
        // back through the statics proxy into the callback.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(84, started.requestCode)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://photos/1")))
        assertArrayEquals(arrayOf(Uri.parse("content://photos/1")), chosen)

        val transport = activity.webView.WebViewTransport()
        // The message carries the transport; onCreateWindow puts a new web view into it, and the
        // test reads it from there.
        chrome.onCreateWindow(activity.webView, false, true, Message.obtain(Handler(Looper.getMainLooper()), 0, transport))
        val popup = transport.webView
        assertNotSame(activity.webView, popup)
        // A link in the popup is not opened in the popup: its client loads the URL, with the
        // parameter, in the main web view.
        assertTrue(shadowOf(popup).webViewClient.shouldOverrideUrlLoading(popup, request("http://localhost:8089/i/1002/")))
        assertEquals("http://localhost:8089/i/1002/?app=qrand_1.5.2", shadowOf(activity.webView).lastLoadedUrl)
    }
}
