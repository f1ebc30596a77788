package app.lifecycle.flow

import app.ui.mvvm.ScreenAction

/** Keeps the receiver and ignores the other value. */
suspend fun ScreenAction.combineState(action: ScreenAction): ScreenAction = this
