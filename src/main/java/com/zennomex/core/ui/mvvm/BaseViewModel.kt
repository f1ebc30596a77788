package com.zennomex.core.ui.mvvm

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.ui.EventQueue
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

/**
 * Base class for implementing MVVM architectural pattern. It works with [MutableLiveData]
 * such as state container and [SingleLiveEvent]s for handling data from logic layer and
 * one time view events accordingly.
 */
abstract class BaseViewModel<T : Any> : ViewModel(), CoroutineScope, DefaultLifecycleObserver {

    /**
     * Ensures onInitialize runs once, whichever of observeLifecycle or onCreate comes first.
     */
    private var initialized: Boolean = false

    private val viewModelJob: Job = Job()
    /**
     * Lazy so that the abstract createState is not called during base construction, before
     * subclass fields are initialised.
     */
    private val stateLiveData: MutableLiveData<T> by lazy { createStateLiveData(this) }
    private val disposables: CompositeDisposable = CompositeDisposable()
    val singleEvents: EventQueue = EventQueue()
    /**
     * The job is cancelled in onCleared. Coroutines launched here run on the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = viewModelJob + Dispatchers.Main

    private fun createStateLiveData(model: BaseViewModel<T>) = MutableLiveData<T>(model.createState())

    /**
     * Called when this viewModel gets initialized by [observeLifecycle] or [onCreate].
     */
    open fun onInitialize() = Unit

    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }
    val state: LiveData<T> get() = stateLiveData

    /**
     * Throws IllegalStateException if the LiveData holds null.
     */
    protected fun requireState(): T = checkNotNull(stateLiveData.value)

    fun observeLifecycle(lifecycleOwner: LifecycleOwner) {
        // When the owner is already CREATED, initialisation happens immediately if not yet done and
        // no observer is registered. Otherwise onCreate triggers it.
        if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.CREATED) {
            if (!initialized) {
                initialized = true
                onInitialize()
            }
        } else {
            lifecycleOwner.lifecycle.addObserver(this)
        }
    }

    /**
     * Posts [newState] to current ViewModel's state
     */
    protected fun postState(newState: T) {
        // postValue delivers later on the main thread, and only the last of several posts made
        // before then is delivered. setState updates immediately and must be called on the main
        // thread.
        stateLiveData.postValue(newState)
    }

    protected fun setState(value: T) {
        stateLiveData.value = value
    }

    override fun onCleared() {
        // Cancels coroutines started in this scope before disposing Rx subscriptions. Anything
        // added afterwards is disposed on addition.
        cancel()
        disposables.dispose()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        if (!initialized) {
            initialized = true
            onInitialize()
        }
    }

    /**
     * Creates initial state
     */
    abstract fun createState(): T
}
