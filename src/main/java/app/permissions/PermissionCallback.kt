package app.permissions

/**
 * Callback for [PermissionsManager].
 */
interface PermissionCallback {

    //================================================================
    // Special cases
    //================================================================

    /** Callback being called if the activity result was cancelled. */
    fun onResultCancelled(requestCode: Int) {}

    //================================================================
    // Call log permission
    //================================================================

    /** Callback being called if Call Log permission granted. */
    fun onAuthGranted(requestCode: Int) {}

    /** Callback being called if Call Log permission denied. */
    fun onAuthDenied(requestCode: Int) {}

    //================================================================
    // Camera
    //================================================================

    /** Callback being called if Camera permission granted. */
    fun onCameraGranted(requestCode: Int) {}

    /** Callback being called if Camera permission denied. */
    fun onCameraDenied(requestCode: Int) {}

    //================================================================
    // Geo permission (Location)
    //================================================================

    /** Callback being called if Geo(Location) permission granted. */
    fun onResultGranted(requestCode: Int) {}

    /** Callback being called if Geo(Location) permission denied. */
    fun onResultDenied(requestCode: Int) {}
}
