/*
 * Turns Firebase data messages into article notifications when the push preference is on, which it
 * is by default. onMessageReceived calls buildNotification, which writes a fallback title into the
 * message data, parses the data into a CnpPushMessage, downloads any image and sets the sendPush
 * field. onMessageReceived reads that field only after the call returns, so the two must run in
 * that order. Tapping the notification opens MainActivity with the article url, and dismissing it
 * broadcasts the pushId to NotificationDismissedReceiver.
 */
package no.selrilia.commonapp.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.preference.PreferenceManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import no.selrilia.commonapp.MainActivity
import no.selrilia.commonapp.NotificationDismissedReceiver
import no.selrilia.commonapp.R

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        const val TAG = "MyFirebaseMessService"
    }

    /**
     * Set by buildNotification for each message: true only when it has a target. Otherwise notify
     * is skipped.
     */
    var sendPush = false

    /**
     * Any exception while building, including one that escapes the image download, is logged and
     * the message is dropped with no notification.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val sharedPreferences: SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(application.baseContext)
        Log.d(TAG, "From: ${remoteMessage.from}")
        Log.d(TAG, "onReceive: ${remoteMessage.data}")
        if (sharedPreferences.getBoolean(getString(R.string.key_pref_push), true)) {

            try {
                val notification = buildNotification(remoteMessage)

                // The id is the current time in whole seconds, so two messages in the same second
                // share an id and the second replaces the first.
                if (sendPush) {
                    (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify((System.currentTimeMillis() / 1000).toInt(), notification)
                }
            } catch (e: Exception) {
                Log.e(TAG,"Failed to create notification",e)
            }
        }
    }

    /**
     * The token is only logged; nothing here stores it or passes it on.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(TAG, "Newtoken $token")
    }

    private fun buildNotification(remoteMessage: RemoteMessage): Notification {
        val sharedPreferences: SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(this)
        // Reset first so that a true left by an earlier message cannot post a notification for one
        // without a target.
        sendPush = false

        // Runs before parsing so that the parsed title already holds the fallback.
        addFallbackTitleIfNeeded(remoteMessage)
        val allowImages = sharedPreferences.getBoolean(getString(R.string.key_pref_push_download_images), true)
        val cnpMessage = parseRemoteMessage(remoteMessage.data, allowImages, getString(R.string.urlToSite))
        val pushId = remoteMessage.data["pushId"]
        // A blank topicId such as " " falls back to the default channel; any other value is used
        // as the channel id as it stands.
        val channelId = if(cnpMessage.topicId.isNullOrBlank()) getString(R.string.push_default_channel_id) else cnpMessage.topicId!!
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
        // Without a target the builder gets no content, and sendPush stays false.
        cnpMessage.articleUrl?.let { articleUrl ->
            sendPush = true
            Log.d(TAG, "buildNotification: $articleUrl")
            Log.d(TAG, "buildNotification: ${cnpMessage.leadtext}")
            Log.d(TAG, "buildNotification: ${cnpMessage.articleUrl}")
            val intent = createNotificationIntent(articleUrl)
            val bitmap = getBitmapFromURL(cnpMessage.imageUrl)
            // With no pushId in the data, deleteAction is null and no delete intent is set. The
            // flag is mutable from Android 12 on and immutable before.
            val deleteAction = pushId?.let { createOnDismissedIntent(applicationContext, it, if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE) }

            notificationBuilder
                    .setContentTitle(cnpMessage.title)
                    .setContentText(cnpMessage.leadtext)
                    .setContentIntent(if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S) PendingIntent.getActivity(applicationContext, 0, intent,PendingIntent.FLAG_MUTABLE)  else PendingIntent.getActivity(applicationContext, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                    .setDeleteIntent(deleteAction)

            try {
                notificationBuilder.setSmallIcon(R.drawable.ico)
            } catch (iae: Exception) {
                val xtraFallbackResId = R.drawable.ico
                Log.e(TAG,"Huh setSmallIcon failed R.drawable.ico: $xtraFallbackResId",iae)
            }
            notificationBuilder.setAutoCancel(true)

            // bitmap is null when there is no imageUrl, images are turned off, the download fails
            // with an IOException, or the bytes do not decode.
            if (bitmap != null) {
                notificationBuilder.setLargeIcon(bitmap)
                // Passing null to bigLargeIcon hides the large icon while the notification is
                // expanded, so only the big picture shows; the summary uses the raw "body" value.
                notificationBuilder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(null as Bitmap?).setSummaryText(remoteMessage.data["body"]))
            } else {
                notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(cnpMessage.leadtext))
            }
        }
        return notificationBuilder.build()
    }

    /**
     * Builds the broadcast sent when the notification is dismissed; the receiver gets the id as
     * the "pushId" extra.
     */
    private fun createOnDismissedIntent(context: Context, pushId: String,flag:Int): PendingIntent {
        Log.d(TAG, "createOnDismissedIntent: $pushId")

        val intent = Intent(context, NotificationDismissedReceiver::class.java)
        intent.putExtra("pushId", pushId)
        return PendingIntent.getBroadcast(
            context.applicationContext,
            0,
            intent,
            flag
        );
    }

    private fun createNotificationIntent(url: String): Intent {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("push", true)
        // SINGLE_TOP hands the intent to a MainActivity already at the top of the stack instead of
        // starting a second one.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        // A unique action makes each intent differ under Intent.filterEquals, which ignores
        // extras, so each notification gets its own PendingIntent instead of sharing request code
        // 0, and the url, with an earlier one.
        intent.action = System.currentTimeMillis().toString()
        return intent
    }

    private fun addFallbackTitleIfNeeded(remoteMessage: RemoteMessage) {
        if ((!remoteMessage.data.containsKey("title") || remoteMessage.data.containsKey("title") && remoteMessage.data["title"].isNullOrEmpty())) {
            remoteMessage.data["title"] =
                getString(R.string.notificationtitle) + " " + getString(R.string.app_name)
        }
    }

    /**
     * Copies the five known keys into a new CnpPushMessage and ignores all others; a key that is
     * absent leaves its field null. It takes a plain map and settings, so it can run without a
     * RemoteMessage.
     */
    fun parseRemoteMessage(data: Map<String, String>, allowImages: Boolean, urlToSite: String): CnpPushMessage {
        val cnpMessage = CnpPushMessage()
        for (line in data.keys) {

            when (line) {
                "title" -> {
                    Log.d(TAG, "title: ${data[line]}")
                    cnpMessage.title = data[line]
                }
                "body" -> {
                    Log.d(TAG, "body: ${data[line]}")
                    cnpMessage.leadtext = data[line]
                }
                "target" -> {
                    val articleId = extractArticleId(data[line])
                    val articleUrl = if (articleId != null && articleId.startsWith("//www")) urlToSite else "${urlToSite}i/$articleId"
                    Log.d(TAG, "articleUrl: $articleUrl")
                    cnpMessage.articleUrl = articleUrl
                }
                "imageUrl" -> {
                    Log.d(TAG, "imageUrl: ${data[line]}")
                    // When images are off the url is dropped here, so getBitmapFromURL gets null
                    // and nothing is downloaded.
                    if (allowImages) {
                        cnpMessage.imageUrl = data[line]
                    }
                }
                "topicId" -> {
                    Log.d(TAG, "topicId: ${data[line]}")
                    cnpMessage.topicId = data[line]
                }
                else-> {}
            }
        }
        return cnpMessage
    }

    /**
     * The article id of a push target: the part after "/i/" of an article url, or else the target
     * as it is (an article id, or a site address such as "//www...").
     */
    private fun extractArticleId(target: String?): String? =
        target?.let { "/i/([^/?#]+)".toRegex().find(it)?.groupValues?.get(1) ?: it }

    /**
     * Downloads and decodes the image on the calling thread, waiting up to 7 s to connect and 5 s
     * per read. Only IOException is turned into null; others, such as a ClassCastException for a
     * non-HTTP url, reach onMessageReceived and cancel the notification.
     */
    private fun getBitmapFromURL(strURL: String?): Bitmap? {
        return if (strURL != null) {
            try {
                val url = URL(strURL)
                val connection = url.openConnection() as HttpURLConnection
                connection.setRequestProperty("Accept", "image/jpeg")
                connection.connectTimeout = 7000
                connection.readTimeout = 5000
                connection.instanceFollowRedirects = true
                connection.inputStream.use { input -> BitmapFactory.decodeStream(input) }
            } catch (e: IOException) {
                null
            }
        } else null
    }
}
