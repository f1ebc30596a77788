/*
 * Bottom sheet base that joins MvvmView to a dialog fragment. Observers bind once the view exists,
 * DismissEvent closes the sheet, and other events fall through to the default handling. Cancelling
 * the dialog calls the onCancelled hook.
 */
package app.ui.mvvm

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.core3.ExternalLinkOpener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ui.dialog.BottomSheetDialog

abstract class BaseBottomSheetDialog<T : Any> : BottomSheetDialogFragment(), MvvmView<T> {
    /**
     * Uses the view lifecycle so observers are removed when the view is destroyed, not the
     * fragment.
     */
    override val lifecycleOwner: LifecycleOwner
        get() = viewLifecycleOwner

    override fun handleEvent(event: ScreenAction) {
        when (event) {
            is DismissEvent -> dismissSelf()
            else -> super.handleEvent(event)
        }
    }

    protected fun dismissSelf() {
        ExternalLinkOpener.dismissDialogSafely(this)
    }

    protected open fun onCancelled() = Unit

    /**
     * Builds the dialog with BottomSheetDialog.Builder and routes cancel to onCancelled, which
     * subclasses may override.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog.Builder().build(requireContext())
        dialog.setOnCancelListener { onCancelled() }
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindObservers()
    }

    override val activityOrNull: Activity?
        get() = activity

    override fun bindObservers() {
        super.bindObservers()
    }
}
