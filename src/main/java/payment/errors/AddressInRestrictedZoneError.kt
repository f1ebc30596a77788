/*
 * Describes a payment error tied to the address at addressIndex; two instances are equal when that
 * index matches.
 */
package payment.errors

class AddressInRestrictedZoneError(
    val addressIndex: Int
) : PaymentError(ApiErrorCode.ADDRESS_IN_RESTRICTED_ZONE, null) {

    override fun equals(other: Any?): Boolean {
        return other is AddressInRestrictedZoneError && other.addressIndex == addressIndex
    }
}
