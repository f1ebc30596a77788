package app.order.preparing

import app.lifecycle.AppState

private class AppLifecycleHandler(private val interactor: PreparingOrderInteractorImp) {

    /**
     * Обрабатывает изменения в состоянии жизненного цикла приложения.
     *
     * @param state Состояние жизненного цикла приложения.
     */
    suspend operator fun invoke(state: AppState) {
        // Passes each lifecycle state straight to the interactor, with no filtering.
        interactor.appLifecycleStateChanged(state)
    }
}
