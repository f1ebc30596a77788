package app.order.sheet

/**
 * Шторка выбора адреса
 */
class AddressScreen(val addressIndex: Int) : Screen()
