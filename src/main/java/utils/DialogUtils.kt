package utils

import android.app.Dialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Dismisses dialogs that may be null, not shown or already gone; a dialog fragment is dismissed
 * allowing state loss, so this is safe after onSaveInstanceState.
 */
object DialogUtils {

    @JvmStatic
    fun dismissFragmentDialog(dialog: DialogFragment?) {
        if (dialog != null && dialog.isAdded) dialog.dismissAllowingStateLoss()
    }

    @JvmStatic
    fun dismissDialog(dialog: DialogFragment?) = dismissFragmentDialog(dialog)

    @JvmStatic
    fun dismiss(dialog: DialogFragment?) = dismissFragmentDialog(dialog)

    @JvmStatic
    fun dismissSafely(dialog: DialogFragment?) = dismissFragmentDialog(dialog)

    @JvmStatic
    fun dismissDialogSafely(dialog: DialogFragment?) = dismissFragmentDialog(dialog)

    @JvmStatic
    fun dismiss(dialog: Dialog?) {
        if (dialog != null && dialog.isShowing) dialog.dismiss()
    }

    @JvmStatic
    fun dismissSafely(dialog: Dialog?) = dismiss(dialog)

    @JvmStatic
    fun dismissDialogSafely(dialog: Dialog?) = dismiss(dialog)

    /**
     * Dismisses every dialog fragment that [fragmentManager] holds.
     */
    @JvmStatic
    fun dismissAll(fragmentManager: FragmentManager) {
        fragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { dismissFragmentDialog(it) }
    }
}
