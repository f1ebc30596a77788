/*
 * Base bottom sheet for MvvmView screens that builds its dialog with SheetDialog and closes itself
 * on DismissEvent. It subscribes to the view model once the view exists. Back presses go to an
 * overridable hook instead of closing the sheet directly.
 */
package app.core.ui

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dialog.SheetDialog
import app.core.resources.StoreNavigator

/**
 * Базовый класс для фрагментов, использующих возможности [MvvmView]
 */
abstract class BaseDialogBottomSheet<T : Any> : BottomSheetDialogFragment(), MvvmView<T> {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        subscribe()
    }

    override fun getHostActivity(): Activity? {
        return activity
    }

    override fun getViewLifecycle(): LifecycleOwner = viewLifecycleOwner

    /**
     * DismissEvent is consumed here; every other event falls through to MvvmView's default
     * handling.
     */
    override fun handleEvent(event: ViewEvent) {
        if (event is DismissEvent) {
            dismissSheet()
        } else {
            super.handleEvent(event)
        }
    }

    /**
     * Called on back press; it is empty by default, so subclasses decide whether to dismiss.
     */
    protected open fun onDismissRequested() {}

    protected fun dismissSheet() = StoreNavigator.dismissFragmentDialog(this)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val sheetDialog = SheetDialog.Builder().build(requireContext())
        sheetDialog.setOnBackPressed {
            onDismissRequested()
        }
        return sheetDialog
    }
}
