/*
 * Presenter base that holds one attached view, a coroutine scope on the main dispatcher and a set
 * of Rx disposables. Coroutines and subscriptions started while a view is attached are cancelled
 * or disposed when that same view detaches. Fields are saved and restored through StateSaver.
 */
package app.resids

import android.os.Bundle
import com.evernote.android.state.StateSaver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.CoroutineContext

abstract class BasePresenter<T : MvpView> : MvpPresenter<T>, CoroutineScope {

    @JvmField
    protected var view: T? = null
    private val job: Job = SupervisorJob()
    final override val coroutineContext: CoroutineContext = job + Dispatchers.Main
    private val disposables = CompositeDisposable()
    private var needsRestore = true

    override fun saveState(savedState: Bundle) {
        StateSaver.saveInstanceState(this, savedState)
    }

    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun detachView(view: T) {
        // Identity check: a late detach from an old view, arriving after a new view attached,
        // leaves the new view and its work alone.
        if (this.view === view) {
            // Only the children are cancelled; the job stays active, so this scope can launch again
            // after a later attach.
            coroutineContext.cancelChildren()
            // clear disposes the current subscriptions but keeps the container usable for later
            // adds.
            disposables.clear()
            this.view = null
        }
    }

    override fun attachView(view: T, savedState: Bundle?) {
        this.view = view
        // State is restored only on the first attach; later attaches leave the presenter's current
        // fields untouched.
        if (needsRestore) {
            StateSaver.restoreInstanceState(this, savedState)
            needsRestore = false
        }
    }
}
