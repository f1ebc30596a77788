package app.phone

/**
 * Интерфейс для получения номера телефона
 */
fun interface PhoneNumberCallback {

    /**
     * Вызывается при получении номера телефона
     */
    fun onPhoneNumberEntered(phoneNumber: String)
}
