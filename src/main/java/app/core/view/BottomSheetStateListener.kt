package app.core.view

/**
 * Told each new state of a bottom sheet (a BottomSheetBehavior.STATE_* value).
 */
interface BottomSheetStateListener {
    fun onStateChanged(newState: Int)
}
