/*
 * Contract that joins highway, house and enter into one address string.
 */
package app.address2

interface AddressFormatter {
    fun formatAddress(highway: String, house: String, enter: String): String
}
