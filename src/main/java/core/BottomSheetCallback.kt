package core

/**
 * Told the height of the main curtain's sheet each time it changes (CurtainController.addStateListener).
 */
interface BottomSheetCallback {
    fun onHeightChanged(height: Int)
}
