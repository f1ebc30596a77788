/*
 * Callback interface whose only method, onComplete, takes no arguments.
 */
package app.permission

interface PermissionCallback {

    fun onComplete()
}
