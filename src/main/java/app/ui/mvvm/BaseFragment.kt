/*
 * Plain fragment base that binds MvvmView observers to the view lifecycle in onViewCreated and
 * uses the interface's default event handling.
 */
package app.ui.mvvm

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

abstract class BaseFragment<T : Any> : Fragment(), MvvmView<T> {
    override val lifecycleOwner: LifecycleOwner
        get() = viewLifecycleOwner

    override fun handleEvent(event: ScreenAction) {
        super.handleEvent(event)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindObservers()
    }

    /**
     * Null while the fragment is detached, so URL events are skipped then.
     */
    override val activityOrNull: Activity?
        get() = activity

    override fun bindObservers() {
        super.bindObservers()
    }
}
