package app.core.ui

import com.zennomex.core.ui.mvvm.SingleLiveEvent

/**
 * A one-off event that a view model sends to its view (navigation, dialogs, toasts).
 */
interface ViewEvent : SingleLiveEvent
