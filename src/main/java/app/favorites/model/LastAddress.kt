/*
 * Holds one address record in eleven mutable fields, of which only userLoc and pickUpLoc may be
 * null.
 */
package app.favorites.model

internal data class LastAddress(
        var id: String,
        var kind: String,
        var userLoc: String?,
        var pickUpLoc: String?,
        var countUses: Int,
        var addressName: String,
        var addressHighway: String,
        var addressHouse: String,
        var addressEnter: String,
        var addressLoc: String,
        var addressItemType: String
)
