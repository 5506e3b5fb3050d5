/*
 * Handles the system broadcast sent when a notification channel is blocked or unblocked. The
 * channel id names the topic, and its stored subscribed flag becomes the inverse of the blocked
 * flag. When a push token is stored, the whole topic table is then sent to the CNP server through
 * CnpRepository.subscribeAndUpdate.
 */
package no.selrilia.commonapp.broadcast

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import no.selrilia.commonapp.cnp.CnpRepository
import no.selrilia.commonapp.topic.TopicDao

/**
 * A topic's notification channel blocked or unblocked in the system's notification settings: the
 * topic's subscription follows, at the CNP server too when a push token is stored.
 */
@AndroidEntryPoint
class NotificationSubscriptionBroadcastReceiver : Hilt_NotificationSubscriptionBroadcastReceiver() {
    @Inject
    lateinit var topicDao: TopicDao
    @Inject
    lateinit var repository: CnpRepository
    @Inject
    lateinit var sharedPreferences: SharedPreferences

    override fun onReceive(context: Context, intent: Intent) {
        // The base call injects the fields above, so it must come before any of them is read.
        super.onReceive(context, intent)
        // A broadcast without a channel id is ignored.
        val topicId = intent.getStringExtra(NotificationManager.EXTRA_NOTIFICATION_CHANNEL_ID) ?: return
        // A missing blocked extra counts as not blocked, so subscribed defaults to true.
        val subscribed = !intent.getBooleanExtra(NotificationManager.EXTRA_BLOCKED_STATE, false)
        val token = sharedPreferences.getString("firebasetoken", null)
        // goAsync keeps the broadcast alive after onReceive returns, until finish is called.
        val pendingResult = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                topicDao.updateSubscribeStatusById(topicId, subscribed)
                // Without a stored token, only the local row changes.
                token?.let { repository.subscribeAndUpdate(it) }
            } finally {
                // In finally, so the broadcast is released even when the database or network step
                // throws.
                pendingResult.finish()
            }
        }
    }
}
