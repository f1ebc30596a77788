/*
 * Bottom sheet base for MVP views that carries presenter state across recreation. On each pause
 * the subclass writes its presenter state into one reused Bundle. onSaveInstanceState stores that
 * Bundle under a fixed key, and onViewCreated reads it back into savedPresenterState for the
 * subclass to hand to its presenter.
 */
package app.resids

import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.ui.util.replaceLongToast
import com.zennomex.core.util.NullContextException
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics

abstract class BaseBottomSheetFragment : BottomSheetDialogFragment(), MvpView {

    protected var savedPresenterState: Bundle? = null
        private set
    /**
     * Reused on every pause and cleared before each fill, so keys written on an earlier pause are
     * not saved again.
     */
    private val presenterState: Bundle = Bundle()
    private var toast: Toast? = null

    protected abstract fun savePresenterState(savedState: Bundle)

    override fun showMessage(message: String) {
        val activity = activity

        // With no activity attached the message is dropped and the missing context is reported to
        // Crashlytics instead.
        if (activity == null) {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }
        // The previous Toast is handed to the helper, and the one it returns is kept for the next
        // call.
        toast = requireActivity().replaceLongToast(toast, message)
    }

    override fun onPause() {
        presenterState.clear()
        savePresenterState(presenterState)
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBundle(KEY_SAVED_PRESENTER_STATE, presenterState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            savedPresenterState = savedInstanceState.getBundle(KEY_SAVED_PRESENTER_STATE)
        }
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {

        private const val KEY_SAVED_PRESENTER_STATE: String = "key_saved_presenter_state"
    }

}
