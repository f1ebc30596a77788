/*
 * Maps a MainScreenState to a ScreenType: INIT becomes APP_OPEN, and every other state,
 * TRIP_ON_WAY included, becomes ORDER_FINISH.
 */
package app.mainscreen

import app.main2.MainScreenState
import app.screen3.ScreenType

internal object ScreenStateMapper {

    @JvmStatic
    fun toOrderState(mainScreenState: MainScreenState): ScreenType = when (mainScreenState) {
        MainScreenState.INIT -> ScreenType.APP_OPEN
        MainScreenState.TRIP_ON_WAY -> ScreenType.ORDER_FINISH
        else -> ScreenType.ORDER_FINISH
    }
}
