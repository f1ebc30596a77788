/*
 * Single suspend entry point for clearing order state on logout.
 */
package app.order.session

interface OrderLogoutInteractor {
    suspend fun processLogout()
}
