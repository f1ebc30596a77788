/*
 * The three permission kinds the app tells apart.
 */
package app.permissions

enum class PermissionType {
    LOCATION,
    CAMERA,
    INCOMING_CALLS
}
