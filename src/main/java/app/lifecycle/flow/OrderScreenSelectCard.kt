/*
 * Screen action pairing an order screen mode with a prepared card list.
 */
package app.lifecycle.flow

data class OrderScreenSelectCard(
    val mode: OrderScreenMode,
    val preparedListOfCards: PreparedCardList,
) : ScreenAction()
