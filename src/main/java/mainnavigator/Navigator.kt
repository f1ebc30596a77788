package mainnavigator

/**
 * The main screen's navigator that the main screen component hands out (MainInjector.getOrderCache)
 * and the global main presenter drives after a deeplink: a pickup the link gave that cannot be
 * used is reported to the user ("incorrect pick up address").
 */
interface Navigator {
    fun showIncorrectPickUp()
}
