/*
 * Dialog fragment base for MVP views that keeps presenter state across recreation. Each pause has
 * the subclass refill one reused Bundle. onSaveInstanceState stores that Bundle, and onViewCreated
 * puts it back into savedPresenterState for the subclass to pass to its presenter.
 */
package app.resids

import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.ui.util.replaceLongToast
import com.zennomex.core.util.NullContextException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment(), MvpView {

    protected var savedPresenterState: Bundle? = null
        private set
    /**
     * Cleared before each refill, so only what the subclass wrote on the latest pause is kept.
     */
    private val presenterState: Bundle = Bundle()
    private var toast: Toast? = null

    protected abstract fun savePresenterState(savedState: Bundle)

    override fun showMessage(message: String) {
        val activity = activity

        // A detached dialog shows nothing; the missing context is reported to Crashlytics instead.
        if (activity == null) {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }
        // The returned Toast is kept so the next message is handed the one shown now.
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
