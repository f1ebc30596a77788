package app.core.events

import androidx.lifecycle.MutableLiveData

/**
 * A LiveData for one-off events; post may be called from any thread.
 */
class SingleLiveEvent2<T> private constructor() : MutableLiveData<T>() {

    fun post(value: T) = postValue(value)

    companion object {
        fun <T> create(): SingleLiveEvent2<T> = SingleLiveEvent2()
    }
}
