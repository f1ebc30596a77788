/*
 * Builds the User-Agent value "timestamp deviceId" on the first call and caches it, so the
 * timestamp reflects the first request, not each one.
 */
package device

import utils.IsoDateFormatter

/**
 * Provides user agent as "|date| |deviceId|"
 */
class UserAgentProviderImpl(private val deviceIdProvider: DeviceIdProvider) : UserAgentProvider {

    private var cachedUserAgent: String = ""

    override fun getUserAgent(): String {
        if (cachedUserAgent.isEmpty()) {
            cachedUserAgent = "${IsoDateFormatter.currentTimestamp()} ${deviceIdProvider.getDeviceId()}"
        }
        return cachedUserAgent
    }
}
