package app.order.sheet

/**
 * Шторка информации об страховке
 */
object InsuranceScreen : Screen()
