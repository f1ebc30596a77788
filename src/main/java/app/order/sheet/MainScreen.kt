package app.order.sheet

/**
 * Основная шторка
 */
object MainScreen : Screen()
