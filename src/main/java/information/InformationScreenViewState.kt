/*
 * Wraps the current information screen state as the screen's view state.
 */
package information

data class InformationScreenViewState(
    val informationScreenState: InformationScreenState
)
