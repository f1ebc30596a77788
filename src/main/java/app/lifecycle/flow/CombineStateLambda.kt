package app.lifecycle.flow

/** Keeps the receiver and ignores the other value. */
suspend fun ScreenAction.combineState(action: ScreenAction): ScreenAction = this
