/*
 * Bottom sheet base that binds MvvmView observers against the view lifecycle once the view is
 * created, keeping the interface's default event handling.
 */
package app.ui.mvvm

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseBottomSheetFragment<T : Any> : BottomSheetDialogFragment(), MvvmView<T> {
    override val lifecycleOwner: LifecycleOwner
        get() = viewLifecycleOwner

    override fun handleEvent(event: ScreenAction) {
        super.handleEvent(event)
    }

    /**
     * Runs after the view exists, so viewLifecycleOwner is valid here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindObservers()
    }

    override val activityOrNull: Activity?
        get() = activity

    override fun bindObservers() {
        super.bindObservers()
    }
}
