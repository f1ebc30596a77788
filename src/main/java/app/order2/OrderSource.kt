package app.order2

/**
 * Источник создания заказа.
 */
enum class OrderSource {
    /**
     * Only two sources, so a when over this enum handles both.
     */
    CLIENT_ORDER, // Заказ создан пассажиром
    BY_LINK // По ссылке
}
