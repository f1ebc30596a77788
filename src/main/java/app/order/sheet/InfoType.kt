package app.order.sheet

/**
 * Определяет, какую информацию показывает [DeliveryInfoFragment]
 */
enum class InfoType {
    /**
     * Each value selects which content DeliveryInfoFragment shows; see showScreen.
     */
    TERMS, INSURANCE
}
