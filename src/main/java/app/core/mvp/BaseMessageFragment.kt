/*
 * Dialog base that runs its setup only on first creation. When the system recreates it with saved
 * state, it dismisses itself instead, and it shows messages as short toasts.
 */
package app.core.mvp

import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import utils.DialogUtils
import app.core.view.replaceWithShortToastText

abstract class BaseMessageFragment : DialogFragment(), MessageDisplay {

    private var toast: Toast? = null

    override fun showMessage(message: String) {
        // With no activity, the message is dropped silently.
        activity?.let {
            toast = it.replaceWithShortToastText(toast, message)
        }
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            DialogUtils.dismissDialog(this)
        } else {
            onInitialize()
        }
    }

    final override fun onDestroy() {
        super.onDestroy()
    }

    abstract fun onInitialize()
}
