package no.selrilia.commonapp

import android.net.Uri
import no.selrilia.commonapp.StatsParamsKt.addStatsParams
import no.selrilia.commonapp.StatsParamsKt.hasStatsParams
import no.selrilia.commonapp.StatsParamsKt.removeStatsParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class StatsParamsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun addAppendsTheAppParamOnlyOnTheSitesHostAndOnlyOnce() {
        assertEquals("http://localhost:8089/a?x=1&app=qrand_1.5.2", addStatsParams("http://localhost:8089/a?x=1", context))
        assertEquals("http://localhost:8089/a?app=other", addStatsParams("http://localhost:8089/a?app=other", context))
        assertEquals("https://example.com/a", addStatsParams("https://example.com/a", context))
    }

    @Test
    fun removeDropsOnlyTheAppParamOnlyOnTheSitesHost() {
        assertEquals("http://localhost:8089/i/1/", removeStatsParams("http://localhost:8089/i/1/?app=qrand_1.5.2", context))
        assertEquals("http://localhost:8089/i/1/?x=1", removeStatsParams("http://localhost:8089/i/1/?x=1&app=qrand_1.5.2", context))
        assertEquals("https://example.com/a?app=x", removeStatsParams("https://example.com/a?app=x", context))
    }

    @Test
    fun hasTellsWhetherTheAppParamIsThere() {
        assertTrue(hasStatsParams(Uri.parse("https://example.com/?app="), context))
        assertFalse(hasStatsParams("http://localhost:8089/?x=1", context))
        assertFalse(hasStatsParams("mailto:tips@example.com", context))
    }
}
