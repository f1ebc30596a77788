package app.ui.mvvm

import com.zennomex.core.ui.mvvm.SingleLiveEvent

/**
 * A one-off action that a view model sends to its screen (navigation, dialogs, toasts).
 */
interface ScreenAction : SingleLiveEvent
