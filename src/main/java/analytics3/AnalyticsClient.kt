/*
 * Forwards analytics events to a clickstream sink and a hashed user id to an optional profile
 * provider. The nested Builder combines the URL and API key with a timeout and retry count into a
 * RequestConfig. It then asks ClientFactory for the sink and the provider and hands both to the
 * private constructor.
 */
package analytics3

import android.content.Context
import app.clickstream.ClickstreamSink
import factory.ClientFactory
import network.NetworkClientBuilder
import profile.ProfileProvider
import request.RequestConfig

class AnalyticsClient private constructor(
    private val eventDelegate: ClickstreamSink,
    private val profileProvider: ProfileProvider?
) {

    fun track(event: AnalyticsEvent) {
        eventDelegate.track(event)
    }

    fun setHashedUserId(hashUserLoginId: String) {
        // When no provider was created, the id is silently dropped.
        profileProvider?.setHashedUserId(hashUserLoginId)
    }

    class Builder(
        private val apiKey: String,
        private val url: String,
        private val context: Context
    ) {
        private var networkClientBuilder: NetworkClientBuilder? = null
        /**
         * No setter exists for either value, so every built client uses 10 000 ms and 10 retries.
         */
        private var timeoutMillis: Long = 10_000
        private var retryCount: Int = 10

        fun setNetworkClientBuilder(networkClientBuilder: NetworkClientBuilder) = apply {
            this.networkClientBuilder = networkClientBuilder
        }

        /**
         * Throws IllegalStateException if setNetworkClientBuilder was never called; this happens
         * before the profile provider is created.
         */
        fun build(): AnalyticsClient {
            val requestConfig = RequestConfig(url, apiKey).apply {
                setTimeoutMillis(timeoutMillis)
                setRetryCount(retryCount)
            }

            val delegate = ClientFactory.createClickstreamSink(
                context,
                networkClientBuilder ?: error("NetworkClientBuilder must be set"),
                requestConfig
            )

            val profileProvider = ClientFactory.createProfileProvider()

            return AnalyticsClient(delegate, profileProvider)
        }
    }
}
