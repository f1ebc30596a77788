package app.loyalty

/**
 * Тип получаемого вознаграждения
 */
enum class CashbackType {
    /**
     * Стандартный кэшбек
     */
    CASHBACK,

    /**
     * Бонусы от Газпром банка
     */
    GAZPROM_CASHBACK,

    /**
     * Не получится определить источника
     */
    UNKNOWN
}
