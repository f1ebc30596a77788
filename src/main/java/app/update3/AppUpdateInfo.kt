package app.update3

/**
 * Information about the availability and install status of an app update.
 */
class AppUpdateInfo(
    /**
     * Status of update availability.
     */
    val updateAvailability: Int,

    /**
     * The status code describing the install status of an update to this application.
     */
    val installStatus: Int,

    /**
     * The raw update info object.
     */
    val rawInfoObject: Any,
) {
    /**
     * Returns whether or not a flow of the given type is allowed.
     *
     * @param updateType the update type.
     * @return true if an update of the given type is allowed, false otherwise.
     */
    fun isUpdateTypeAllowed(updateType: Int): Boolean {
        // Type 1 needs availability 2; any other type also accepts availability 1.
        return if (updateType == 1) {
            updateAvailability == 2
        } else {
            updateAvailability == 1 || updateAvailability == 2
        }
    }
}
