/*
 * Keeps the local topic table and the CNP server's subscription record in step. subscribeAndUpdate
 * posts every stored topic under the device's push token and replaces the table with the server's
 * answer. unsubscribeAndClear deletes the token's record and marks all topics unsubscribed. Both
 * go through call and leave the table untouched when it returns null. createFallbackTopiclist
 * seeds the table from resources when it is empty.
 */
package no.selrilia.commonapp.cnp

import android.content.Context
import android.net.Uri
import android.util.Log
import com.google.gson.Gson
import dagger.hilt.android.qualifiers.ApplicationContext
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import no.selrilia.commonapp.R
import no.selrilia.commonapp.topic.ErrorResponse
import no.selrilia.commonapp.topic.Topic
import no.selrilia.commonapp.topic.TopicDao
import no.selrilia.commonapp.topic.TopicList

/**
 * The stored push topics and this device's subscriptions to them at the CNP push-topic server.
 */
@Singleton
class CnpRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val topicDao: TopicDao
) {
    companion object {
        const val TAG = "CnpRepository"
    }

    private val gson = Gson()

    val alltopics: Flow<List<Topic>> = topicDao.getAllFlow()

    suspend fun insertTopic(topic: Topic) {
        // Writes only the subscribed flag for topic.id; a null subscribe is stored as false.
        topicDao.updateSubscribeStatusById(topic.id, topic.subscribe == true)
    }

    /**
     * Sends the token's topic choices to the server and stores the topic list that it answers.
     */
    suspend fun subscribeAndUpdate(token: String) {
        // The request carries the package name and the full topic table, so the server sees every
        // topic's flag, not only the one that changed.
        val request = TopicList(context.packageName, topics = topicDao.getAll())
        val answer = call("POST", token, gson.toJson(request)) ?: return
        // orEmpty turns a missing topics field into an empty list, so such an answer clears the
        // table.
        topicDao.deleteAllAndInsert(gson.fromJson(answer, TopicList::class.java).topics.orEmpty())
    }

    suspend fun unsubscribeAndClear(token: String) {
        // The DELETE reply body is ignored: any 2xx, even with an empty body, gives a non-null
        // result and lets the flags be cleared.
        call("DELETE", token, null) ?: return
        topicDao.updateAllSubscribeStatus(false)
    }

    suspend fun createFallbackTopiclist() {
        // Seeds only an empty table, so topics already stored are not overwritten here.
        if (topicDao.getAll().isEmpty()) {
            val ids = context.resources.getStringArray(R.array.fallback_topic_ids)
            val titles = context.resources.getStringArray(R.array.fallback_topic_titles)
            // zip pairs by index and stops at the shorter array: ids [a, b, c] with titles [A, B]
            // insert only a and b, each subscribed with no description.
            topicDao.insertMany(ids.zip(titles) { id, title -> Topic(id, title, null, true) })
        }
    }

    /**
     * The body of the server's answer, or null when the server fails or can't be reached.
     */
    private fun call(method: String, token: String, body: String?): String? = try {
        // Token and package name are URI-encoded, so a token "ab:c" appears as "ab%3Ac" in the
        // path.
        val url = context.getString(R.string.url_cnp_subscriptions) + Uri.encode(token) +
                "?applicationId=" + Uri.encode(context.packageName)
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = method
        // Only a non-null body is written, as JSON; the method and headers must be set before the
        // output stream is opened.
        body?.let {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { out -> out.write(it.toByteArray()) }
        }
        // Integer division groups status codes by hundreds: 200 and 204 give 2 and return the
        // body, while 404 gives 4 and takes the error branch.
        if (connection.responseCode / 100 == 2) {
            connection.inputStream.bufferedReader().use { it.readText() }
        } else {
            // A null error stream or a body that can't be read as ErrorResponse throws here and
            // ends in the catch below.
            val error = connection.errorStream.bufferedReader().use { gson.fromJson(it, ErrorResponse::class.java) }
            Log.e(TAG, "$method ${connection.responseCode}: ${error.code} ${error.message}")
            null
        }
    } catch (e: Exception) {
        // Every exception, from building the URL to reading the answer, yields null, which callers
        // take as nothing to store.
        Log.e(TAG, "$method failed", e)
        null
    }
}
