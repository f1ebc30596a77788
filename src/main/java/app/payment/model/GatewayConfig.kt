package app.payment.model

/**
 * Конфиг Эквайра
 */
class GatewayConfig(
    private val gateway: String,
    private val merchantId: String
)
