/*
 * Robolectric tests of bookmarking against a local stub server. One test adds a bookmark from an
 * article page, checks the toast, the menu icon and the stored teaser, then checks that a front
 * page is refused. The other stores a teaser directly and opens the bookmark list from the main
 * screen. It then taps the row and feeds the result back to MainActivity to check the loaded URL.
 */
package no.selrilia.commonapp

import android.app.Activity
import android.content.Intent
import android.widget.ListView
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import no.selrilia.commonapp.json.PaywallTeaser
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class BookmarkTest {
    /**
     * first() takes the table's contents at that moment instead of observing later changes.
     */
    private fun bookmarks() = runBlocking { database().bookmarkDao().getAllFlow().first() }

    @Before
    fun startServer() = StubServer.start()

    @Test
    fun addBookmarkStoresTheArticlesTeaserOnlyOnArticlePages() {
        val activity = launchMain(Intent().putExtra("url", "http://localhost:8089/i/1001/")).get()
        // Calls the client's onPageStarted by hand with the loaded URL before the menu action
        // runs.
        shadowOf(activity.webView).webViewClient.onPageStarted(activity.webView, activity.webView.url, null)
        activity.bar.menu.performIdentifierAction(R.id.action_add_bookmark, 0)
        assertEquals("Artikkelen er lagret", ShadowToast.getTextOfLatestToast())
        assertEquals(R.drawable.ic_bookmark, shadowOf(activity.bar.menu.findItem(R.id.action_add_bookmark).icon).createdFromResId)
        // The teaser is fetched and inserted on the IO dispatcher, so the test polls until a row
        // appears.
        waitFor { bookmarks().isNotEmpty() }
        assertEquals(listOf(PaywallTeaser("http://localhost:8089/i/1001/", "Ny bro åpnet",
            "Den nye brua over fjorden ble åpnet i dag.", "http://localhost:8089/images/1001.png")), bookmarks())

        // After FRONT_PAGE loads, the same action is refused with a different toast.
        activity.webView.loadUrl(FRONT_PAGE)
        activity.bar.menu.performIdentifierAction(R.id.action_add_bookmark, 0)
        assertEquals("Bare artikler kan lagres", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun bookmarkListOpensTheTappedArticleInMainActivity() {
        val teaser = PaywallTeaser("http://localhost:8089/i/1002/", "Seier på hjemmebane", "Laget vant.", "http://localhost:8089/images/1002.png")
        runBlocking { database().bookmarkDao().insert(teaser) }
        val main = launchMain().get()
        main.bar.menu.performIdentifierAction(R.id.action_list_bookmarks, 0)
        val started = shadowOf(main).nextStartedActivityForResult
        // The bookmark list must have been started for a result with MainActivity's bookmark
        // request code.
        assertEquals(MainActivity.REQUESTCODE_BOOKMARK, started.requestCode)

        val bookmarks = Robolectric.buildActivity(BookmarkActivity::class.java, started.intent).setup().get()
        val list = bookmarks.findViewById<ListView>(R.id.bookmarks)
        // The adapter is set only when the LiveData first emits, so the test waits for it.
        waitFor { list.adapter?.count == 1 }
        // Runs the activity's click listener, which sets RESULT_OK with the url and finishes.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        assertEquals(Activity.RESULT_OK, shadowOf(bookmarks).resultCode)
        // Passes the list's result intent back to MainActivity, as if the bookmark activity had
        // returned.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(bookmarks).resultIntent)
        // The web view loads the bookmarked URL with an app query parameter added.
        assertEquals("http://localhost:8089/i/1002/?app=qrand_1.5.2", shadowOf(main.webView).lastLoadedUrl)
    }
}
