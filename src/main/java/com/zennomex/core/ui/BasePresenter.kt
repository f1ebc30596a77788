package com.zennomex.core.ui

import android.os.Bundle
import com.evernote.android.state.StateSaver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.CoroutineContext

/**
 * A presenter bound to one view at a time: subscriptions and coroutines started while the view is
 * attached are disposed and cancelled when that view detaches; @State fields are saved and restored
 * with the view's state.
 */
abstract class BasePresenter<V : Any> : CoroutineScope {

    @JvmField
    protected var view: V? = null

    private val job = SupervisorJob()
    final override val coroutineContext: CoroutineContext = job + Dispatchers.Main
    private val disposables = CompositeDisposable()
    private var needsRestore = true

    open fun attachView(view: V, savedState: Bundle?) {
        this.view = view
        // State is restored on the first attach only; later attaches keep the fields in memory.
        if (needsRestore) {
            StateSaver.restoreInstanceState(this, savedState)
            needsRestore = false
        }
    }

    open fun detachView(view: V) {
        // A detach of another view than the attached one is ignored.
        if (this.view === view) {
            job.cancelChildren() // the presenter may be attached again (a new start of its screen)
            disposables.clear()
            this.view = null
        }
    }

    open fun saveState(savedState: Bundle) {
        StateSaver.saveInstanceState(this, savedState)
    }

    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }
}
