/*
 * Contract for loading, caching, saving and removing the user's favorite addresses. favoritesFlow
 * publishes each updated list, and hasFavorites and hasHomeAddress answer without suspending.
 */
package app.di.settings

import favorite.addresses.result.AddressesResult
import address.favorite.FavoriteAddressIdResponse as SaveFavoriteResult
import kotlinx.coroutines.flow.Flow
import core.result.BaseResult as StatusResult
import tgf.core.addresses.entity.AddressEntity

interface FavoriteAddressesInteractor {
    val favoritesFlow: Flow<AddressesResult>

    suspend fun clearFavorites()

    suspend fun saveFavoriteAddress(address: AddressEntity): SaveFavoriteResult?

    suspend fun removeFavoriteAddress(favoriteAddressId: Long): StatusResult?
    fun hasHomeAddress(): Boolean

    suspend fun loadFavoriteAddresses(forceNetwork: Boolean, retryCount: Int = 1): AddressesResult

    fun hasFavorites(): Boolean
}
