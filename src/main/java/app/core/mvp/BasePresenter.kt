/*
 * Presenter base that ties coroutine jobs and Rx subscriptions to one attached view. attachView
 * stores the view and restores annotated state only on the first attach. detachView cancels
 * running coroutines and clears subscriptions, but keeps the job usable for the next attach.
 */
package app.core.mvp

import android.os.Bundle
import com.evernote.android.state.StateSaver
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BasePresenter<T : MessageDisplay> : Presenter<T>, CoroutineScope {
    /**
     * A supervisor job, so one failing child coroutine does not cancel its siblings.
     */
    private val job = SupervisorJob()
    private val scope = job + Dispatchers.Main

    protected var presenterView: T? = null
    /**
     * Cleared after the first attach, so later attaches ignore their savedState bundle.
     */
    private var needsRestore = true

    private val disposables = CompositeDisposable()

    final override val coroutineContext: CoroutineContext
        get() = scope

    override fun saveState(savedState: Bundle) {
        StateSaver.saveInstanceState(this, savedState)
    }

    override fun detachView(view: T) {
        // Identity check: detaching a view other than the current one changes nothing.
        if (presenterView === view) {
            job.cancelChildren() // the presenter may be attached again (a new start of its screen)
            disposables.clear()
            presenterView = null
        }
    }

    override fun attachView(view: T, savedState: Bundle?) {
        presenterView = view
        if (needsRestore) {
            StateSaver.restoreInstanceState(this, savedState)
            needsRestore = false
        }
    }

    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }
}
