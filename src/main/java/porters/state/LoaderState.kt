/*
 * Loader visibility as two fixed states, each carrying its flag.
 */
package porters.state

sealed class LoaderState(
    val isVisible: Boolean
) {
    object VisibleLoader : LoaderState(true)

    object HiddenLoader : LoaderState(false)
}
