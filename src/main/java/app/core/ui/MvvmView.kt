package app.core.ui

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.zennomex.core.customtabs.WebViewLauncher
import com.zennomex.core.ui.mvvm.BaseViewModel
import com.zennomex.core.ui.mvvm.UnhandledSingleLiveEventException
import app.core.resources.BuildFlavor

interface MvvmView<T : Any> {
    val viewModel: BaseViewModel<T>

    /**
     * Любая вью, которая желает использовать подход MVVM, должна уметь отображать состояние и реагировать на события
     * своей вью модели
     *
     * @see [BaseViewModel]
     */
    fun render(viewState: T)

    /**
     * Обработчик однократных событий зависит от конкретной реализации визуальной части
     * и конкретного входного события
     *
     * @param event событие
     */
    fun handleEvent(event: ViewEvent) {
        // Custom tabs are the only event handled by default; nothing opens without a host
        // activity.
        if (event is OpenCustomTabEvent) {
            val hostActivity = getHostActivity()
            if (hostActivity != null) {
                WebViewLauncher.openCustomTab(hostActivity, event.url, event.title)
            }
        } else {
            // Unhandled events throw only in debug builds and are silently dropped otherwise.
            if (BuildFlavor.isDebugBuild()) {
                throw UnhandledSingleLiveEventException(event)
            }
        }
    }

    /**
     * Подписаться на изменения в слоистой viewModel
     */
    fun subscribe() {
        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed.
        observeViewState()
        observeEvents()
        viewModel.observeLifecycle(getViewLifecycle())
    }

    fun getHostActivity(): Activity?

    fun getViewLifecycle(): LifecycleOwner

    private fun observeViewState() {
        viewModel.state.observe(getViewLifecycle()) { render(it) }
    }

    private fun observeEvents() {
        // Drains the whole queue, so events that piled up before delivery are each handled exactly
        // once.
        viewModel.singleEvents.observe(getViewLifecycle()) { queue ->
            while (!queue.isEmpty()) {
                handleEvent(queue.remove())
            }
        }
    }
}
