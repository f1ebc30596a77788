/*
 * Holds raw update data with integer status fields; isUpdateAllowed accepts availability 2 for
 * type 1, and 1 or 2 otherwise.
 */
package appupdate

public class AppUpdateInfo(
    public val updateAvailability: Int,
    public val installStatus: Int,
    public val rawInfoObject: Any
) {

    public fun isUpdateAllowed(updateType: Int): Boolean {
        return when (updateType) {
            1 -> updateAvailability == 2
            else -> updateAvailability == 1 || updateAvailability == 2
        }
    }

}
