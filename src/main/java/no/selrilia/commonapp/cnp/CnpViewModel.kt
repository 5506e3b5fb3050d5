/*
 * Gives the UI a LiveData view of the repository's topics and hands insert, subscribe, unsubscribe
 * and fallback-list requests to CnpRepository. Each request runs in its own coroutine on the IO
 * dispatcher inside viewModelScope, so it is cancelled when the ViewModel is cleared. Each request
 * method returns that coroutine's Job.
 */
package no.selrilia.commonapp.cnp

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import no.selrilia.commonapp.topic.Topic

@HiltViewModel
class CnpViewModel @Inject constructor(private val repository: CnpRepository) : ViewModel() {
    companion object {
        const val TAG = "CnpViewModel"
    }

    /**
     * The repository stream is collected only while this LiveData has active observers.
     */
    val alltopics: LiveData<List<Topic>> = repository.alltopics.asLiveData()

    fun insert(topic: Topic) = viewModelScope.launch(Dispatchers.IO) {
        Log.d(TAG, "insert: $topic")
        repository.insertTopic(topic)
    }

    /**
     * The token is passed unchanged, and calls are not serialized, so overlapping subscribe and
     * unsubscribe calls may run concurrently.
     */
    fun subcribe(firebaseToken: String) = viewModelScope.launch(Dispatchers.IO) {
        Log.d(TAG, "subcribe")
        repository.subscribeAndUpdate(firebaseToken)
    }

    fun unsubcribe(firebaseToken: String) = viewModelScope.launch(Dispatchers.IO) {
        Log.d(TAG, "unsubcribe")
        repository.unsubscribeAndClear(firebaseToken)
    }

    fun createFallbackTopiclist() = viewModelScope.launch(Dispatchers.IO) {
        repository.createFallbackTopiclist()
    }
}
