/*
 * Fragment base for MvvmView screens that subscribes to view model state and events in
 * onViewCreated, tied to the view lifecycle so the observers stop with the view.
 */
package app.core.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

/**
 * Базовый класс для фрагментов, использующих возможности [MvvmView]
 */
abstract class BaseMvvmFragment<T : Any> : Fragment(), MvvmView<T> {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        subscribe()
    }

    override fun getHostActivity(): Activity? {
        return activity
    }

    override fun getViewLifecycle(): LifecycleOwner = viewLifecycleOwner
}
