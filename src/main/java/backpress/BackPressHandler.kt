package backpress

/**
 * A screen or dialog that handles the back button itself; the host calls [handleBackPress] (or
 * [onBackPress]) instead of its own back handling.
 */
interface BackPressHandler {

    fun onBackPressed() {}

    fun handleBackPress() = onBackPressed()

    fun onBackPress() = onBackPressed()
}
