/*
 * Exposes the stored bookmarks as LiveData. It adds a bookmark by fetching an article's teaser
 * JSON over HTTP, parsing it with Gson, and inserting it through BookmarkDao, all on the IO
 * dispatcher.
 */
package no.selrilia.commonapp.bookmark

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.net.URL
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import no.selrilia.commonapp.R
import no.selrilia.commonapp.json.PaywallTeaser

@HiltViewModel
class BookmarkViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val bookmarkDao: BookmarkDao
) : ViewModel() {
    companion object {
        const val TAG = "BookmarkViewModel"
    }

    /**
     * asLiveData collects the DAO's Flow only while the LiveData has an active observer.
     */
    val bookmarks: LiveData<List<PaywallTeaser>> = bookmarkDao.getAllFlow().asLiveData()

    /**
     * Fetches the article's teaser from the site and stores it as a bookmark.
     */
    fun addBookmark(articleId: String) = viewModelScope.launch(Dispatchers.IO) {
        try {
            // url_teaser is a format string with the article id as its argument; readText blocks,
            // hence the IO dispatcher.
            val json = URL(context.getString(R.string.url_teaser, articleId)).readText()
            bookmarkDao.insert(Gson().fromJson(json, PaywallTeaser::class.java))
        } catch (e: Exception) {
            // Network, parse and insert failures are only logged, and the caller gets nothing back
            // but the launched Job.
            Log.e(TAG, "addBookmark: article $articleId", e)
        }
    }
}
