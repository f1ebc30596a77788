/*
 * Builds a NetworkRequest2 from the given HttpClient and ServiceSource through a companion
 * function, adding no other configuration.
 */
package app.request

import network.httpclient.HttpClient
import network.NetworkRequest2
import app.settings3.ServiceSource

interface RequestFactory {
    companion object {
        fun create(
            networkClient: HttpClient,
            requestsSpecificParams: ServiceSource
        ): NetworkRequest2 = NetworkRequest2(networkClient, requestsSpecificParams)
    }
}
