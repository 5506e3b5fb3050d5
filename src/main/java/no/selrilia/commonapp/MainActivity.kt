/*
 * Shows the site in a web view under a bottom navigation bar. It loads the site URL, with stats
 * parameters added, at start, and loads any http or https URL passed in a launching intent. When a
 * network is available, onCreate sets up notification topics from a stored token, or builds a
 * fallback list, and then creates a notification channel per topic on the UI thread. Navigation
 * items open the home page, bookmarks (whose returned URL is loaded back), sharing, settings or
 * bookmarking of the current article. showArticleMenu and showMainMenu swap the bar's menu groups,
 * guarded by a shared flag.
 */
package no.selrilia.commonapp

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.snackbar.Snackbar

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import no.selrilia.commonapp.bookmark.BookmarkViewModel
import no.selrilia.commonapp.cnp.CnpViewModel
import no.selrilia.commonapp.databinding.ActivityMainBinding
import no.selrilia.commonapp.StatsParamsKt.addStatsParams
import no.selrilia.commonapp.StatsParamsKt.removeStatsParams

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    private lateinit var binding: ActivityMainBinding
    @Inject
    lateinit var sharedPreferences: SharedPreferences
    lateinit var view: View

    /**
     * Starts true, so showMainMenu does nothing until showArticleMenu has run once; each method
     * only swaps groups when this flag says the other group is showing, so repeated calls are
     * no-ops.
     */
    private var isMainMenuSelected = true

    private val bookmarkViewModel: BookmarkViewModel by viewModels()
    private val cnpViewModel: CnpViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen is installed before super.onCreate, as the splashscreen library
        // requires, and the app theme is set after it.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        setTheme(R.style.AppTheme)

        binding = ActivityMainBinding.inflate(layoutInflater)
        view = binding.root
        setContentView(view)
        supportActionBar?.hide()
        val swipeView: SwipeRefreshLayout = binding.includeWebview.swipeView
        val webView = binding.includeWebview.webView

        binding.bar.setOnItemSelectedListener(onNavigationItemSelectedListener())

        // Topic setup is skipped entirely when offline, so no notification channels are created on
        // that launch.
        if(isOnline(this)) {
            val token = sharedPreferences.getString("firebasetoken", null)
            val topicsSetUp = if (!token.isNullOrEmpty()) {
                cnpViewModel.subcribe(token)
            } else {
                cnpViewModel.createFallbackTopiclist()
            }
            // The handler runs when the topic job ends, from either branch, and may run off the
            // main thread, hence runOnUiThread before touching the notification manager.
            topicsSetUp.invokeOnCompletion { runOnUiThread { addNotificationChannels() } }
        }

        swipeView.setOnRefreshListener {
            Log.d(TAG, "refreshed: ${getString(R.string.urlToSite)}")
            // Refresh reloads the page currently shown, not the site URL logged above; if the web
            // view has no URL yet, nothing is loaded.
            webView.url?.let {
                Log.d(TAG, "onCreate: $it")
                webView.loadUrl(it)
            }
            // The spinner is cleared at once rather than when the page finishes loading.
            swipeView.isRefreshing = false
        }

        // The start page is requested first, so a "url" extra handled by the onNewIntent call
        // below replaces it.
        binding.includeWebview.webView.loadUrl(addStatsParams(getString(R.string.urlToSite), applicationContext))
        onNewIntent(this.intent)
        displayFirstSettings()
    }

    /**
     * Loads the url passed in the intent extras, if any
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Extras without a "url" string, or with a non-web scheme such as "file:" or
        // "javascript:", are ignored.
        intent?.getExtras()?.let { options ->
            options.getString("url")?.takeIf { isWebUrl(it) }?.let { url ->
                binding.includeWebview.webView.loadUrl(addStatsParams(url, applicationContext))
            }
        }
    }

    private fun isWebUrl(url: String): Boolean {
        val scheme = Uri.parse(url).scheme?.lowercase()
        return scheme == "http" || scheme == "https"
    }

    fun showArticleMenu() {
        if (isMainMenuSelected) {
            binding.bar.menu.setGroupVisible(R.id.menu_group_article,true);
            binding.bar.menu.setGroupVisible(R.id.menu_group_web,false);

            isMainMenuSelected = false
        }
    }

    fun showMainMenu() {
        if (!isMainMenuSelected) {
            binding.bar.menu.setGroupVisible(R.id.menu_group_article,false);
            binding.bar.menu.setGroupVisible(R.id.menu_group_web,true);

            isMainMenuSelected = true
        }
    }

    /**
     * Bookmark the article of the given url
     * @return true if a bookmark was added
     */
    fun addBookmark(url: String?): Boolean {
        if (url.isNullOrBlank()) {
            return false
        }

        Log.d(TAG, "saveToBookmark: $url")
        // Only URLs containing the site URL string can be bookmarked; any other page returns
        // false.
        if (url.contains(getString(R.string.urlToSite))) {
            try {
                // The greedy group runs to the last slash: ".../i/abc/def/" yields "abc/def",
                // while ".../i//" yields a blank group and is rejected.
                val regex = "/i/(.*)/".toRegex()
                regex.find(url)?.groupValues?.get(1)?.takeIf { it.isNotBlank() }?.let { article ->
                    Log.d(TAG, "addBookmark: article $article")
                    bookmarkViewModel.addBookmark(article)
                    // This returns from addBookmark itself, because let is inline.
                    return true
                }
            } catch (e: Exception) {
                // A failure is only logged, and the method falls through to false.
                Log.e(TAG, "saveToBookmark ", e)
            }
        }
        return false
    }


    private fun addNotificationChannels() {
        // Notification channels exist only from Android O onward; older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                this.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val alltopics = cnpViewModel.alltopics
            observeOnce(alltopics, this) { topics ->
                Log.d(TAG, "NotificationChannel $topics")
                topics.forEach { topic ->
                    Log.d(TAG, "Adding topic $topic")
                    // A subscribe value of false or null gives IMPORTANCE_NONE, so that topic's
                    // channel is silenced. Android keeps the user's importance for an existing
                    // channel id, so a later change here does not alter an already created
                    // channel.
                    val importance = if (topic.subscribe == true) {
                        NotificationManager.IMPORTANCE_DEFAULT
                    } else {
                        NotificationManager.IMPORTANCE_NONE
                    }
                    val notificationChannel =
                        NotificationChannel(topic.id, topic.title, importance)
                    notificationManager.createNotificationChannel(notificationChannel)
                }
            }
        }
    }

    private fun shareArticle(url: String, title: String?) {
        Log.d(TAG, "shareArticle: \nurl: $url \ntitle: $title ")
        val intent = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_SUBJECT, "Nyhetstips: ")
            putExtra(Intent.EXTRA_TEXT, "\n$title\n\n$url")
            type = "text/plain"
        }
        // The page title is used as the chooser title and in the text; it can be null.
        startActivity(Intent.createChooser(intent, title))
    }

    private fun displayFirstSettings() {
        val firstRun = sharedPreferences.getBoolean("firstRunV2", true)
        if (firstRun) {
            // The hint is shown for 30000 ms on first run only.
            Snackbar.make(
                view,
                resources.getString(R.string.notification_changed),
                30000
            ).apply {
                val v: View = this.view
                val text: TextView = v.findViewById(R.id.snackbar_text)
                text.setTextColor(Color.BLACK)
                v.setBackgroundColor(Color.WHITE)
                setAction(resources.getString(R.string.notification_changed_action)) {
                    startActivity(Intent(baseContext, SettingsActivity::class.java))
                }
                show()
            }
            // The flag is cleared right after showing, so the hint never returns, even if the user
            // dismissed it without acting.
            sharedPreferences.edit().putBoolean("firstRunV2", false).apply()
        }
    }

    /**
     * Recive article url back from bookmark activity
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A bookmark result carries the article URL to load; non-OK bookmark results are ignored.
        if (requestCode == REQUESTCODE_BOOKMARK && resultCode == RESULT_OK) {
            data?.getStringExtra("url")?.run {
                binding.includeWebview.webView.loadUrl(addStatsParams(this, applicationContext))
            }
        }
        else if (requestCode == REQUESTCODE_FILEUPLOAD_WEBVIEW) {
            // For web viewer
            binding.includeWebview.webView.customWebChromeClient.filePathCallback?.onReceiveValue(
                WebChromeClient.FileChooserParams.parseResult(resultCode, data)
            )
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        Log.d(TAG, "OnBackPressed webviw can go back? ${binding.includeWebview.webView.canGoBack()}")
        // Back steps through web history first and closes the activity only when there is none.
        if (binding.includeWebview.webView.canGoBack())
            binding.includeWebview.webView.goBack()
        else
            finish()
    }

    fun isOnline(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(network)

        capabilities?:return false

        // Only cellular, Wi-Fi and Ethernet transports count as online; a network with any other
        // transport is treated as offline.
        when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                return true
            }
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                return true
            }
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                return true
            }
            else -> return false
        }
    }
    private fun onNavigationItemSelectedListener() = NavigationBarView.OnItemSelectedListener { item ->
        when (item.itemId) {
            R.id.action_home_page -> {
                binding.includeWebview.webView.loadUrl(addStatsParams(applicationContext.getString(R.string.urlToSite), applicationContext))
            }
            R.id.action_list_bookmarks -> {
                this.startActivityForResult(Intent(baseContext, BookmarkActivity::class.java), REQUESTCODE_BOOKMARK)
            }
            R.id.action_share -> {
                binding.includeWebview.webView.url?.run {
                    shareArticle(removeStatsParams(this, applicationContext), binding.includeWebview.webView.title)
                }
            }
            R.id.action_settings -> {
                startActivity(Intent(baseContext, SettingsActivity::class.java))
            }
            R.id.action_add_bookmark -> {
                addBookmark(item)
            }
        }
        // Returning false leaves the tapped item unselected, so the bar acts as a row of actions,
        // not tabs.
        false
    }

    private fun addBookmark(item: MenuItem) {
        // The filled icon is set only on success, and nothing in this class resets it.
        if (addBookmark(binding.includeWebview.webView.url)) {
            item.setIcon(R.drawable.ic_bookmark)
            Toast.makeText(
                applicationContext,
                getString(R.string.toast_menu_bookmark_added),
                Toast.LENGTH_LONG
            ).show()
        } else {
            Toast.makeText(
                applicationContext,
                getString(R.string.toast_menu_bookmark_added_failed),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    companion object {
        const val TAG = "MainActivity"

        /**
         * These codes tell apart the two kinds of result handled in onActivityResult.
         */
        const val REQUESTCODE_BOOKMARK = 42
        const val REQUESTCODE_FILEUPLOAD_WEBVIEW = 84
    }
}
