package no.selrilia.commonapp

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/**
 * Hands the observer the first value that liveData gives while owner is active, then stops
 * observing.
 */
fun <T> observeOnce(liveData: LiveData<T>, owner: LifecycleOwner, observer: Observer<T>) {
    liveData.observe(owner, object : Observer<T> {
        override fun onChanged(value: T) {
            liveData.removeObserver(this)
            observer.onChanged(value)
        }
    })
}
