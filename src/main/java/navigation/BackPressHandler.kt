package navigation

/**
 * A screen that handles the back button itself; the host activity calls [onBackPress] instead of
 * its own back handling.
 */
interface BackPressHandler {

    fun onBackPressed() {}

    fun onBackPress() = onBackPressed()
}
