package payments

/**
 * Codes 0 to 6 currently match the ordinals, but status is set explicitly, so reordering keeps
 * each code.
 */
enum class ClientStatus(val status: Int) {
    NORMAL(0),                              //  клиент не проявлен
    HAS_REMARKS(1),                         // 	у клиента есть замечания
    BLOCKED(2),                             // 	клиент заблокирован
    VIP(3),                                 // 	важный клиент
    ONLY_PREPAY(4),                         // 	клиент, работающий по предоплате
    ORDERS_BLOCKED(5),                      //   клиент заблокирован от оформления любых заказов
    ORDERS_FROM_APP_BLOCKED(6);             //   клиент заблокирован от оформления заказов через приложение
}
