/*
 * Declares a suspending fetch of favorite orders; forceNetwork defaults to false and retryCount to
 * 1.
 */
package favorites

import ordersresult.FavoriteOrdersResult

interface FavoriteOrdersInteractor {
    suspend fun getList(forceNetwork: Boolean = false, retryCount: Int = 1): FavoriteOrdersResult
}
