package no.selrilia.commonapp

import android.app.NotificationManager
import android.content.ContextWrapper
import android.content.Intent
import androidx.preference.PreferenceManager
import kotlinx.coroutines.runBlocking
import no.selrilia.commonapp.cnp.CnpRepository
import no.selrilia.commonapp.topic.Topic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class TopicsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val notificationManager = app.getSystemService(NotificationManager::class.java)
    private val token = "token-${System.nanoTime()}"

    @Before
    fun startServer() = StubServer.start()

    private fun startWithToken() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("firebasetoken", token).commit()
        launchMain()
        waitFor { notificationManager.getNotificationChannel("kultur") != null }
    }

    @Test
    fun startWithTokenSubscribesAtServerAndGivesEachTopicAChannel() {
        serverTopics(token, "{\"topics\":[{\"id\":\"sport\",\"subscribe\":false}]}")
        startWithToken()
        assertEquals(listOf("kultur", "nyheter", "sport"), database().topicDao().getAll().map { it.id })
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, notificationManager.getNotificationChannel("nyheter").importance)
        assertEquals(NotificationManager.IMPORTANCE_NONE, notificationManager.getNotificationChannel("sport").importance)
    }

    @Test
    fun startWithoutTokenStoresTheFallbackTopics() {
        launchMain()
        waitFor { notificationManager.getNotificationChannel("nyheter") != null }
        assertEquals(listOf("nyheter", "sport"), database().topicDao().getAll().map { it.id })
        assertNull(notificationManager.getNotificationChannel("kultur"))
    }

    @Test
    fun blockingATopicsChannelUnsubscribesItAndUnblockingSubscribesIt() {
        startWithToken()
        fun channelBlocked(blocked: Boolean) = app.sendBroadcast(Intent(NotificationManager.ACTION_NOTIFICATION_CHANNEL_BLOCK_STATE_CHANGED)
            .putExtra(NotificationManager.EXTRA_NOTIFICATION_CHANNEL_ID, "nyheter")
            .putExtra(NotificationManager.EXTRA_BLOCKED_STATE, blocked))
        channelBlocked(true)
        waitFor { serverTopics(token).contains("\"id\":\"nyheter\",\"title\":\"Nyheter\",\"description\":\"De viktigste nyhetene\",\"subscribe\":false") }
        waitFor { database().topicDao().getAll().first { it.id == "nyheter" }.subscribe == false }
        channelBlocked(false)
        waitFor { serverTopics(token).contains("De viktigste nyhetene\",\"subscribe\":true") }
        waitFor { database().topicDao().getAll().first { it.id == "nyheter" }.subscribe == true }
    }

    @Test
    fun serverErrorLeavesTheStoredTopicsAsTheyWere() {
        val dao = database().topicDao()
        val stored = listOf(Topic("lokalt", "Lokalt", null, true))
        runBlocking { dao.insertMany(stored) }
        val unknownApp = object : ContextWrapper(app) {
            override fun getPackageName() = "no.such.app"
        }
        val repository = CnpRepository(unknownApp, dao)
        runBlocking {
            repository.subscribeAndUpdate(token)
            repository.unsubscribeAndClear(token)
        }
        assertEquals(stored, dao.getAll())
    }
}
