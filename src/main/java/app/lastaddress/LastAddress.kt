/*
 * Immutable record of a previously used address, with a use count and string location fields.
 */
package app.lastaddress

data class LastAddress(
    val id: String,
    val kind: String,
    val userLoc: String?,
    val pickUpLoc: String?,
    val countUses: Int,
    val addressName: String,
    val addressHighway: String,
    val addressHouse: String,
    val addressEnter: String,
    val addressLoc: String,
    val addressItemType: String
)
