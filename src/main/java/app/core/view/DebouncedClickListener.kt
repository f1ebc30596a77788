package app.core.view

import android.view.View

/**
 * Use this instead of [View.OnClickListener] to perform a single
 * click action that will be executed only if the time between the last click
 * and the current one is greater than the given [tapTimeout].
 *
 * @property tapTimeout Number of milliseconds between clicks.
 */
abstract class DebouncedClickListener(
    private val tapTimeout: Long = 1000
) : View.OnClickListener {

    private var lastTapTime = 0L

    /**
     * Called when a view has been clicked when the time between
     * the last click and the current one is greater than the given [tapTimeout].
     *
     * @param v The view that was clicked.
     */
    abstract fun onThrottledClick(v: View)

    private fun dispatchClick(v: View) {
        // Clicks arriving after the view left the window are dropped without updating the
        // timestamp.
        if (!v.isAttachedToWindow || v.context == null) {
            return
        }

        val currentTime = System.currentTimeMillis()
        // Strictly greater: with the default 1000, a click exactly 1000 ms later is dropped.
        // lastTapTime starts at 0, so the first click passes.
        if (currentTime - lastTapTime > tapTimeout) {
            onThrottledClick(v)
            // Set after the callback, so a callback that throws records no tap time.
            lastTapTime = currentTime
        }
    }

    override fun onClick(v: View) = dispatchClick(v)

    companion object
}
