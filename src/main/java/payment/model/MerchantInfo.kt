/*
 * Holds a gateway string and a merchant id, both private and fixed.
 */
package payment.model

class MerchantInfo(
        private val gateway: String,
        private val merchantId: String
)
