/*
 * Tests MyFirebaseMessagingService by handing it data-only RemoteMessages built from key-value
 * pairs, then reading the notifications it posts from the shadow NotificationManager. Each test
 * starts StubServer first. The message keys target, body, title, topicId, pushId and imageUrl,
 * together with the default preferences pref_push and pref_push_download_images, decide whether a
 * notification is posted and which parts it has.
 */
package no.selrilia.commonapp

import android.app.Notification
import android.app.NotificationManager
import androidx.preference.PreferenceManager
import com.google.firebase.messaging.RemoteMessage
import no.selrilia.commonapp.service.MyFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class PushTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read sees the notifications posted so far.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Before
    fun startServer() = StubServer.start()

    /**
     * A new service is set up for each message, so no state is carried over in the service object
     * between receives.
     */
    private fun receive(vararg data: Pair<String, String>) = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        .onMessageReceived(RemoteMessage.Builder("push@fcm").setData(mapOf(*data)).build())

    @Test
    fun pushShowsTheArticleWithFallbackTitleTopicChannelAndPicture() {
        receive("target" to "1001", "body" to "Brua er åpnet", "topicId" to "nyheter", "pushId" to "p1",
            "imageUrl" to "http://localhost:8089/images/1001.png")
        val notification = notifications.single()
        assertEquals("Nyhetsvarsel fra Polaris", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Brua er åpnet", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals("nyheter", notification.channelId)
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE))

        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        assertEquals("http://localhost:8089/i/1001", tap.getStringExtra("url"))
        // With a pushId, the delete intent goes to NotificationDismissedReceiver and carries that
        // id.
        val dismiss = shadowOf(notification.deleteIntent).savedIntent
        assertEquals(NotificationDismissedReceiver::class.java.name, dismiss.component?.className)
        assertEquals("p1", dismiss.getStringExtra("pushId"))

        // The second push's delete intent carries p2, not p1, so each notification reports its own
        // push.
        receive("target" to "1002", "body" to "Ny sak", "pushId" to "p2")
        val second = notifications.single { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() == "Ny sak" }
        assertEquals("p2", shadowOf(second.deleteIntent).savedIntent.getStringExtra("pushId"))
    }

    @Test
    fun noPushWithoutTargetOrWithPushOffAndNoPictureWithImagesOff() {
        // A message without target posts nothing, and neither does one sent while pref_push is
        // false.
        receive("title" to "Uten mål", "body" to "Ingen artikkel")
        assertTrue(notifications.isEmpty())
        val preferences = PreferenceManager.getDefaultSharedPreferences(app)
        // commit() writes synchronously, so the next receive already reads the new value.
        preferences.edit().putBoolean("pref_push", false).commit()
        receive("target" to "1001", "body" to "Av")
        assertTrue(notifications.isEmpty())

        preferences.edit().putBoolean("pref_push", true).putBoolean("pref_push_download_images", false).commit()
        receive("title" to "Tittel", "target" to "1001", "body" to "Uten bilde", "imageUrl" to "http://localhost:8089/images/1001.png")
        // single() after three receives also proves that the first two posted nothing.
        val notification = notifications.single()
        assertEquals("Tittel", notification.extras.getString(Notification.EXTRA_TITLE))
        assertNull(notification.extras.get(Notification.EXTRA_PICTURE))
        // No pushId in the message means no delete intent at all.
        assertNull(notification.deleteIntent)
    }
}
