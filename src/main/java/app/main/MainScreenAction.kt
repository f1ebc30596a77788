/*
 * Lists one-off requests the main screen may act on, besides its state.
 */
package app.main

enum class MainScreenAction {
    NOTHING,
    OPEN_TARIFF_DETAILS
}
