/*
 * Robolectric tests of SettingsActivity and SettingsPushCategoriesFragment. The first test follows
 * the settings screen's paths: push categories open the system notification settings, or show a
 * toast when there is no network; the licences screen opens; and Up and back pop the fragment
 * stack before finishing. The second test fills the topic table by launching MainActivity against
 * StubServer, toggles a topic in the categories screen, and checks that pausing sends the change
 * to the server under the stored Firebase token. showPushCategories must run before shown() can
 * return the categories fragment.
 */
package no.selrilia.commonapp

import android.net.ConnectivityManager
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * findFragmentById returns the fragment added last to the container, so after
     * showPushCategories this is the categories fragment.
     */
    private fun SettingsActivity.shown() = supportFragmentManager.findFragmentById(R.id.fragment_settings) as PreferenceFragmentCompat

    private fun SettingsActivity.showPushCategories() {
        // The transaction is put on the back stack so Up and back can pop it; commit is
        // asynchronous, so executePendingTransactions applies it right away.
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_settings, SettingsPushCategoriesFragment(), "spcf").addToBackStack("spcf").commit()
        supportFragmentManager.executePendingTransactions()
    }

    @Test
    fun settingsOpenNotificationSettingsOnlineAndLicencesAndPopTheirStack() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val push = activity.shown().findPreference<Preference>("pref_show_push_categories")!!
        push.performClick()
        val notificationSettings = shadowOf(activity).nextStartedActivity
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", notificationSettings.action)
        assertEquals(app.packageName, notificationSettings.getStringExtra("android.provider.extra.APP_PACKAGE"))
        (activity.shown() as SettingsFragment).launchNotificatinSettingsAndUpdateTopics()
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(activity).nextStartedActivity.action)
        activity.launchNotificatinSettingsAndUpdateTopics()
        assertEquals("default", shadowOf(activity).nextStartedActivity.getStringExtra("android.provider.extra.CHANNEL_ID"))
        // With no active network, the same click shows a toast instead of starting an activity.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        push.performClick()
        assertEquals("Ingen internettforbindelse", ShadowToast.getTextOfLatestToast())

        activity.shown().findPreference<Preference>("pref_thirdparylicences")!!.performClick()
        // The licences activity is built from the intent that the preference started, and its
        // first text view is checked for one entry of the list.
        val licences = Robolectric.buildActivity(OssLicensesMenuActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("Tredjepartslisenser", licences.title)
        assertTrue((licences.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup)
            .getChildAt(0).let { it as TextView }.text.contains("Apache License 2.0"))

        activity.showPushCategories()
        // The home item pops the categories fragment while the activity stays open; only back with
        // an empty stack finishes it.
        assertTrue(activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home)))
        activity.supportFragmentManager.executePendingTransactions()
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pushCategoriesStoreToggledTopicsAndResubscribeOnPause() {
        StubServer.start()
        // Launching MainActivity is what fills the topic table from the server; waitFor polls
        // until both topics are stored.
        launchMain()
        waitFor { database().topicDao().getAll().size == 2 }
        // A token unique to this run, so serverTopics reads back only what this test sent.
        val token = "token-${System.nanoTime()}"
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("firebasetoken", token).commit()
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        controller.get().showPushCategories()
        val categories = controller.get().shown()
        // The switches are added after the topics load, so the test waits for the sport switch
        // before reading any of them.
        waitFor { categories.findPreference<SwitchPreference>("sport") != null }
        assertNotNull(categories.findPreference<SwitchPreference>("pref_push_download_images"))
        assertNotNull(categories.findPreference<SwitchPreference>("nyheter"))

        categories.findPreference<SwitchPreference>("sport")!!.performClick()
        // The click turns sport off, and the change is written to the table as subscribe false.
        waitFor { database().topicDao().getAll().first { it.id == "sport" }.subscribe == false }
        controller.pause()
        // Pausing starts the resubscription, after which the table holds three topics.
        waitFor { database().topicDao().getAll().size == 3 }
        // The server's record for this token has subscribe false right after the sport topic's
        // text.
        assertTrue(serverTopics(token).contains("Resultater og sportsnyheter\",\"subscribe\":false"))
    }
}
