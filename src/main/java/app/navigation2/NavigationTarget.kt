package app.navigation2

/**
 * Type of the target where to navigate.
 */
enum class NavigationTarget {

    /**
     * Navigate to the main menu.
     */
    MENU,

    /**
     * Leave this screen.
     */
    BACK

}
