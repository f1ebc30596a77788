package app.taxi

/**
 * code is the numeric status value; constant order does not define it.
 */
enum class ClientStatus(val code: Int) {
    NORMAL(0),  // норма
    HAS_REMARKS(1),
    BLOCKED(2),  // заблокирован
    VIP(3),  // VIP
    ONLY_PREPAY(4),  // предоплата
    ORDERS_BLOCKED(5),  // заказ не поедет к вам
    ORDERS_FROM_APP_BLOCKED(6), //заказ из приложения не поедет к вам
}
