/*
 * Registers a launcher for the contract on the wrapper's caller the first time the observed
 * lifecycle reaches a CREATED target state, stores it in the wrapper, then removes itself. The
 * result callback reads wrapper.callback only when a result arrives, so it can be set after
 * registration, and a null callback drops the result.
 */
package tgf.core.utils.permission

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * ActivityResultObserver — наблюдатель, реализующий сквозную регистрацию обработчика [androidx.activity.result.ActivityResultCaller.registerForActivityResult].
 * */
class ActivityResultObserver<T, O>(
    private val wrapper: ActivityResultWrapper<T, O>,
    private val contract: ActivityResultContract<T, O>
) : LifecycleEventObserver {

    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event
    ) = when(event.targetState) {

        // Reached first on ON_CREATE, before STARTED, which is when the activity result API
        // accepts registration.
        Lifecycle.State.CREATED -> {

            // Создаём обработчик результатов
            val callback: (O) -> Unit = { result -> wrapper.callback?.invoke(result) }

            // Выполняем ActivityResult регистрацию
            val launcher: ActivityResultLauncher<T> = wrapper.caller.registerForActivityResult(contract) { callback(it) }
            wrapper.launcher = launcher

            // Удаляем наблюдатель (уже не нужен)
            source.lifecycle.removeObserver(this)
        }
        else -> Unit
    }
}
