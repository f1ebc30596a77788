/*
 * An OTP NotFound error that also carries an error description. equals and hashCode both use
 * description and phone, so equal instances hash alike: hash = 31 * description.hashCode() +
 * phone.hashCode().
 */
package spay.sdk.internal

class CreateOtpBundleNotFoundError(
    val description: ErrorDescription,
    val phone: String
) : OtpError.OtpBundleError.NotFound(phone) {

    override fun toString() = "CreateOtpBundleNotFoundError(description=$description, phone=$phone)"

    override fun hashCode(): Int {
        var result = description.hashCode()
        result = ((31 * result) + phone.hashCode())
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CreateOtpBundleNotFoundError) return false

        if (description != other.description) return false
        if (phone != other.phone) return false

        return true
    }
}
