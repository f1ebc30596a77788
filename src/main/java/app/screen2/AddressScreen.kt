package app.screen2

/** Экран адреса */
class AddressScreen(val addressIndex: Int) : Screen()
