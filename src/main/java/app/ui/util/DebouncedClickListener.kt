package app.ui.util

import android.view.View

/**
 * A [View.OnClickListener] that debounces click events.
 *
 * This listener ignores subsequent clicks that occur within a specified time window
 * after the last successful click.
 *
 * **Important:** Subclasses must implement [onDebouncedClick] instead of [onClick].
 * The [onDebouncedClick] method is called for the first click and for any clicks
 * that occur after the debounce period has elapsed.
 *
 * @param tapTimeout The time interval in milliseconds during which to ignore subsequent
 *                   clicks. Defaults to 1000ms (1 second).
 */
abstract class DebouncedClickListener(
    private val tapTimeout: Long = 1000L,
) : View.OnClickListener {

    /**
     * Empty companion object, kept so that extension functions can be declared on it.
     */
    companion object

    /**
     * Starts at 0, so the first click always passes the time check.
     */
    private var lastClickTime: Long = 0L

    /**
     * Called when a debounced click has been detected.
     *
     * This method will only be called if sufficient time has elapsed since the last
     * successful click ([tapTimeout] milliseconds).
     *
     * @param v The view that was clicked.
     */
    abstract fun onDebouncedClick(v: View)

    /**
     * Handles click events, applying debounce logic before delegating to [onDebouncedClick].
     *
     * @param v The view that was clicked.
     */
    override fun onClick(v: View) {
        handleClick(v)
    }

    /**
     * Internal click handler that validates the view state and applies debounce logic.
     *
     * Checks:
     * - View is still attached to the window
     * - View has a valid context
     * - Sufficient time has elapsed since the last click
     *
     * @param v The view that was clicked.
     */
    private fun handleClick(v: View) {
        // Ignore clicks on views that are detached or have no context
        if (!v.isAttachedToWindow || v.context == null) return

        // Wall-clock time. If the system clock moves backwards, the difference can go negative and
        // clicks are dropped until the clock catches up.
        val currentTime = System.currentTimeMillis()
        // Strictly greater than, so a click exactly tapTimeout ms after the last accepted one is
        // still ignored.
        if (currentTime - lastClickTime > tapTimeout) {
            onDebouncedClick(v)
            // Updated only after a click is accepted. Ignored clicks do not extend the window, so
            // rapid tapping still gets through once per tapTimeout.
            lastClickTime = currentTime
        }
    }
}
