/*
 * Single suspend entry point that resets order-related state on logout.
 */
package app.profile

interface LogoutInteractor {
    suspend fun processLogout()
}
