package feature

/**
 * Callbacks of a dialog or a screen shown in one; each has an empty default, so an implementer
 * overrides only those it needs.
 */
interface DialogCallback {

    /** The back button was pressed while this screen is on top. */
    fun onBackPressed() {}

    /** The host asks the screen on top to refresh itself. */
    fun onNotify() {}

    /** The user asked to close the dialog (close button, swipe down). */
    fun onCloseRequested() {}

    /** The dialog has been dismissed. */
    fun onDismissed() {}
}
