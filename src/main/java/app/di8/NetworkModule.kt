/*
 * The companion builds a favorite-addresses repository from an HTTP client and request parameters;
 * the interface itself declares no members.
 */
package app.di8

import network.httpclient.HttpClient as HttpClient2
import favorite.addresses.repository.FavoriteAddressesRepository
import params.RequestsSpecificParams

interface NetworkModule {

    companion object NetworkModuleFactory {

        fun create(networkClient: HttpClient2, requestsSpecificParams: RequestsSpecificParams): FavoriteAddressesRepository {
            return FavoriteAddressesRepository(
                networkClient = networkClient,
                requestsSpecificParams = requestsSpecificParams
            )
        }
    }
}
