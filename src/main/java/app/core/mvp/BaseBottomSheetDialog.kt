/*
 * Bottom-sheet base that shows messages as long toasts and carries presenter state across
 * recreation. On each pause the subclass writes into one reused bundle. onSaveInstanceState stores
 * that bundle under a fixed key, and onViewCreated reads it back so subclasses can hand it to
 * their presenter.
 */
package app.core.mvp

import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.core.view.replaceWithLongToastText
import com.zennomex.core.util.NullContextException
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics

abstract class BaseBottomSheetDialog : BottomSheetDialogFragment(), MessageDisplay {

    private val presenterState = Bundle()
    /**
     * Kept so that each showMessage call passes the current toast to the helper and stores the one
     * returned, letting the next message replace it.
     */
    private var toast: Toast? = null

    override fun showMessage(message: String) {
        activity?.let {
            toast = it.replaceWithLongToastText(toast, message)
        } ?: run {
            // Without an attached activity no toast is shown, and the missing context is only
            // recorded as a non-fatal report.
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
        }
    }
    private var restoredPresenterState: Bundle? = null

    /** The restored presenter state, as Kotlin subclasses read it (same value as getSavedPresenterState()). */
    protected val savedPresenterState: Bundle?
        @JvmName("savedPresenterStateValue") get() = restoredPresenterState

    protected abstract fun onPersistPresenterState(savedState: Bundle)

    override fun onPause() {
        // Cleared first so that keys written during an earlier pause cannot survive into the next
        // save.
        presenterState.clear()
        onPersistPresenterState(presenterState)
        super.onPause()
    }

    protected fun getSavedPresenterState() = restoredPresenterState

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBundle(KEY_PRESENTER_STATE, presenterState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            // Stays null on a first launch, and getBundle also yields null when the key is absent.
            restoredPresenterState = it.getBundle(KEY_PRESENTER_STATE)
        }
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        private const val KEY_PRESENTER_STATE = "key_saved_presenter_state"
    }
}
