/*
 * Carries one permission outcome, with the request code that asked for it, on the result flow.
 */
package app.permissions

class PermissionResult(
    val permission: PermissionType,
    val requestCode: Int,
    val isGranted: Boolean
)
