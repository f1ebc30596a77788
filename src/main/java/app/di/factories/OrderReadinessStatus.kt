package app.di.factories

/**
 * Статус готовности заказа к размещению (создание или бронирование)
 */
enum class OrderReadinessStatus {

    /** Заказ готов */
    READY,

    /** Идет загрузка цен */
    PRICES_LOADING,

    /** На выбранный тариф нет цены */
    NO_PRICE_FOR_TARIFF,

    /** Таксометр по А недоступен */
    TAXIMETER_BY_A_UNAVAILABLE,

    /** Сервис недоступен по локации */
    SERVICE_UNAVAILABLE,

    /** Нет свободных машин */
    NO_FREE_CARS,

    /** Не выбраны обязательные опции для тарифа */
    MUST_SELECT_REQUIRED_OPTIONS,

    /** Не задан адрес откуда */
    MUST_SELECT_PICK_UP_ADDRESS,

    /** Не задан адрес куда */
    MUST_SELECT_DROP_OFF_ADDRESS,

    /** Ошибка в цене */
    PRICE_ERROR,

    /** Ошибка в промокоде */
    PROMO_ERROR,

    /** Точки маршрута недоступны */
    WAY_POINTS_UNAVAILABLE,

    /** Не выбран способ оплаты */
    NO_PAYMENT_SELECTED,

    /** Для режима «самый быстрый» не выбраны 2 тарифа */
    FASTEST_2_TARIFFS_REQUIRED,

    /** Для режима «самый быстрый» не выбран дополнительный тариф */
    FASTEST_ANOTHER_1_TARIFF_REQUIRED,

    /** В режиме «самый быстрый» тариф недоступен или нет цены */
    FASTEST_ANY_TARIFF_UNAVAILABLE
}
