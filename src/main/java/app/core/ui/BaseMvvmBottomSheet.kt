/*
 * Bottom sheet base for MvvmView screens that subscribes to view model state and events when the
 * view is created, tying them to the view lifecycle.
 */
package app.core.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Базовый класс для фрагментов, использующих возможности [MvvmView]
 */
abstract class BaseMvvmBottomSheet<T : Any> : BottomSheetDialogFragment(), MvvmView<T> {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        subscribe()
    }

    override fun getHostActivity(): Activity? {
        return activity
    }

    override fun getViewLifecycle(): LifecycleOwner = viewLifecycleOwner
}
