/*
 * A payment error with the restricted-zone code that carries an address index; equality compares
 * only that index.
 */
package app.order.error

class AddressRestrictedError(
    val addressIndex: Int,
) : PaymentError(AuthErrorCode.ADDRESS_IN_RESTRICTED_ZONE, null) {

    override fun equals(other: Any?): Boolean {
        return other is AddressRestrictedError &&
            other.addressIndex == addressIndex
    }
}
