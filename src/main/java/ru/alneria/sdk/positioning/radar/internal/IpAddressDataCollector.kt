/*
 * Reports an IPv4 address of the active network to the Radar collectors, taken from that network's
 * link properties. It declares no permissions.
 */
package ru.alneria.sdk.positioning.radar.internal

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import java.net.Inet6Address
import java.net.NetworkInterface
import java.util.Collections

internal class IpAddressDataCollector(context: Context) : DataCollector<String?> {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Returns null when there is no network or it has no link properties. Otherwise it returns the
     * first address that is not loopback, not link-local and not IPv6.
     */
    private fun getIpAddress(network: Network?): String? {
        if (network == null) {
            return null;
        }
        val linkProperties = connectivityManager.getLinkProperties(network) ?: run { return null }
        // First non-loopback, non-link-local IPv4 address
        return linkProperties.linkAddresses.mapNotNull { it.address }
            .filter { !it.isLoopbackAddress && !it.isLinkLocalAddress && it !is Inet6Address }
            .firstOrNull()?.hostAddress
    }

    /**
     * Applies the same filter across every network interface; any exception yields null.
     */
    private fun getLegacyIpAddress(): String? {
        return try {
            NetworkInterface.getNetworkInterfaces()?.let {
                Collections.list(it)
                    .flatMap { Collections.list(it.inetAddresses) }
                    .filter { !it.isLoopbackAddress && !it.isLinkLocalAddress && it !is Inet6Address }
            }?.firstOrNull()?.hostAddress
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * Nothing is required, so this always reports true.
     */
    override fun hasPermissions(): Boolean {
        return true
    }

    override fun requiredPermissions(): List<String> {
        return emptyList()
    }

    /**
     * Null when the device has no active network.
     */
    override fun collect(): String? {
        return getIpAddress(connectivityManager.activeNetwork)
    }
}
