package app.porter

/**
 * @param isVisible loader visibility
 */
sealed class LoaderState(val isVisible: Boolean) {
    /**
     * Each of the two objects maps to one visibility value.
     */
    object Hidden : LoaderState(false)
    object Visible : LoaderState(true)
}
