/*
 * Lists three permission kinds: location, camera and incoming calls.
 */
package app.permissions

enum class Permission {
    LOCATION,
    CAMERA,
    INCOMING_CALLS;
}
