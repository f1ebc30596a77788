/*
 * Dialog-fragment base with the same message and presenter-state handling as the bottom-sheet
 * base. At every pause the subclass fills the reused bundle in onPersistPresenterState, and the
 * bundle is written into the outgoing state under KEY_PRESENTER_STATE. After recreation,
 * onViewCreated exposes it through savedPresenterState and getSavedPresenterState().
 */
package app.core.mvp

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import app.core.view.replaceWithLongToastText
import com.zennomex.core.util.NullContextException
import com.google.firebase.crashlytics.FirebaseCrashlytics

abstract class BaseDialogFragment : DialogFragment(), MessageDisplay {

    private val presenterState = Bundle()
    /**
     * Holds the last toast so that a new message replaces it rather than stacking on top of it.
     */
    private var toast: Toast? = null

    override fun showMessage(message: String) {
        activity?.let {
            toast = it.replaceWithLongToastText(toast, message)
        } ?: run {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
        }
    }
    private var restoredPresenterState: Bundle? = null

    /** The restored presenter state, as Kotlin subclasses read it (same value as getSavedPresenterState()). */
    protected val savedPresenterState: Bundle?
        @JvmName("savedPresenterStateValue") get() = restoredPresenterState

    protected abstract fun onPersistPresenterState(savedState: Bundle)

    override fun onPause() {
        // Emptied before the subclass writes, so the saved bundle reflects only the latest pause.
        presenterState.clear()
        onPersistPresenterState(presenterState)
        super.onPause()
    }

    protected fun getSavedPresenterState() = restoredPresenterState

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves whatever the last onPause produced; if no pause has run yet, the bundle is empty.
        outState.putBundle(KEY_PRESENTER_STATE, presenterState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            restoredPresenterState = it.getBundle(KEY_PRESENTER_STATE)
        }
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        private const val KEY_PRESENTER_STATE = "key_saved_presenter_state"
    }
}
