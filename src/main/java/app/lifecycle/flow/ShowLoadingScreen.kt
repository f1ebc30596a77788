/*
 * Screen command that carries a loading status for the loading screen.
 */
package app.lifecycle.flow

data class ShowLoadingScreen(val loadingStatus: LoadingStatus) : ScreenCommand()
