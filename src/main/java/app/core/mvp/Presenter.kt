package app.core.mvp

import android.os.Bundle

/**
 * Contract between a presenter and its MessageDisplay view: attach once the view exists, detach
 * with that same instance, and save state into the host's bundle.
 */
interface Presenter<V : MessageDisplay> {
    /**
     * Saves Presenter state in the given [savedState]
     *
     * @param savedState saved instance state bundle
     */
    fun saveState(savedState: Bundle)

    /**
     * Detaches the presenter from the view. Presenter can release any reference to the view here
     *
     * @param view view that should be detached
     */
    fun detachView(view: V)

    /**
     * Attaches the presenter to a view. Presenter can potentially wait for a view to be attached
     * and retain a reference to it here.
     *
     * @param view view that should be attached
     * @param savedState persisted savedState for presenter to restore if needed
     */
    fun attachView(view: V, savedState: Bundle?)
}
