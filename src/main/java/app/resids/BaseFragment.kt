/*
 * Fragment base for MVP views that carries presenter state through recreation. On each pause the
 * subclass fills one reused Bundle. That Bundle is stored on save and read back into
 * savedPresenterState in onViewCreated, before the subclass's own view setup in super.
 */
package app.resids

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.ui.util.replaceLongToast
import com.zennomex.core.util.NullContextException
import com.google.firebase.crashlytics.FirebaseCrashlytics

abstract class BaseFragment : Fragment(), MvpView {

    /**
     * A plain field for Java subclasses; it stays null on a fresh create and when no state was
     * saved.
     */
    @JvmField
    protected var savedPresenterState: Bundle? = null
    /**
     * Emptied before every pause fill, so stale keys from an earlier pause do not survive.
     */
    private val presenterState: Bundle = Bundle()
    private var toast: Toast? = null

    protected abstract fun savePresenterState(savedState: Bundle)

    override fun showMessage(message: String) {
        val activity = activity

        // Without an attached activity the message is dropped and a NullContextException is
        // recorded in Crashlytics.
        if (activity == null) {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }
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
