/*
 * Declares the contract for loading the favorite orders list as a FavoriteOrdersState.
 */
package allevex

import app.favorite.FavoriteOrdersState

interface FavoriteOrdersInteractor {
    suspend fun getList(
        forceNetwork: Boolean = false,
        retryCount: Int = 1,
    ): FavoriteOrdersState
}
