/*
 * Presenter contract: attach with optional saved state, detach, and save state.
 */
package app.resids

import android.os.Bundle

interface MvpPresenter<V : MvpView> {

    fun saveState(savedState: Bundle)

    fun detachView(view: V)

    fun attachView(view: V, savedState: Bundle?)
}
