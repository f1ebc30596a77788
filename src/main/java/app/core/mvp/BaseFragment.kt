/*
 * Fragment base that shows long toasts and round-trips presenter state. onPause asks the subclass
 * to fill a reused bundle, onSaveInstanceState stores it, and onViewCreated restores it into
 * savedPresenterState.
 */
package app.core.mvp

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.core.view.replaceWithLongToastText
import com.zennomex.core.util.NullContextException
import com.google.firebase.crashlytics.FirebaseCrashlytics

abstract class BaseFragment : Fragment(), MessageDisplay {

    private val presenterState = Bundle()
    private var toast: Toast? = null

    override fun showMessage(message: String) {
        activity?.let {
            toast = it.replaceWithLongToastText(toast, message)
        } ?: run {
            // When there is no activity, no toast is shown and a NullContextException is reported
            // instead.
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
        }
    }

    /**
     * Null on first creation; unlike in the dialog bases, subclasses can also reassign it.
     */
    protected var savedPresenterState: Bundle? = null

    protected abstract fun onPersistPresenterState(presenterState: Bundle)

    override fun onPause() {
        // Clearing first drops keys from an earlier pause before the subclass writes fresh ones.
        presenterState.clear()
        onPersistPresenterState(presenterState)
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBundle(KEY_PRESENTER_STATE, presenterState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            savedPresenterState = it.getBundle(KEY_PRESENTER_STATE)
        }
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        private const val KEY_PRESENTER_STATE = "key_saved_presenter_state"
    }
}
