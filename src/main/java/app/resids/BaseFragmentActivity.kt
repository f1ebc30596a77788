/*
 * Dialog fragment base whose final onCreate runs initContent only on a fresh create. When restored
 * from saved state, it registers itself with ExternalLinkOpener instead. showMessage drops the
 * message silently if no activity is attached.
 */
package app.resids

import android.os.Bundle
import android.widget.Toast
import app.core3.ExternalLinkOpener
import app.ui.util.replaceShortToast
import androidx.fragment.app.DialogFragment

abstract class BaseFragmentActivity : DialogFragment(), MvpView {

    private var toast: Toast? = null

    override fun showMessage(message: String) {
        val activity = activity
        if (activity != null) {
            toast = activity.replaceShortToast(toast, message)
        }
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            ExternalLinkOpener.registerContext(this)
        } else {
            initContent()
        }
    }

    abstract fun initContent()

    final override fun onDestroy() {
        super.onDestroy()
    }
}
