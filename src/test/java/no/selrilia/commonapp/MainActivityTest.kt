package no.selrilia.commonapp

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun launchLoadsFrontPageWithStatsParam() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(activity.sharedPreferences.getBoolean("firstRunV2", true).not())
        val webView = activity.findViewById<android.webkit.WebView>(R.id.webView)
        assertEquals("http://localhost:8089/?app=qrand_1.5.2", shadowOf(webView).lastLoadedUrl)
    }
}
