/*
 * Reads app deeplinks and web links into order data: numbered destinations, pickup and dropoff
 * points, ride ids, campaign and promo codes, partner, tariff and Google Maps route points. Each
 * method parses its own string or Uri with android.net.Uri and keeps no state, so calls can come
 * in any order. Link kinds come from the companion helpers: a scheme deeplink uses a listed
 * scheme, and an applink is a /c/ short link on one of two hosts. Path checks compare exactly for
 * scheme deeplinks but only by suffix for applinks.
 */
package app.core.view

import android.content.Context
import android.net.Uri
import app.address2.Address as Address2
import app.address2.GoogleDeeplinkData as DeeplinkData
import app.address2.LocationItem
import app.address2.MyLocation
import app.core.resources.ResourceProvider
import app.core.resources.StringResources
import app.core.resources.isVisible
import app.browser.ParsedDeeplinkDestinationsResult as Destinations
import errorlog.ErrorLogger
import java.util.TreeMap
import logging.Logger
import order.deeplink.model.CoordinatesPoint
import order.deeplink.model.DeeplinkPoint
import order.deeplink.model.DeeplinkPoints
import order.deeplink.model.TextPoint
import tgf.core.common.map.LatLng

class DeeplinkParser(
    private val resourceUtils: ResourceProvider,
    private val errorLogger: ErrorLogger,
    private val context: Context
) {

    /**
     * Collects dstN=lat,lng parameters ordered by N and ignores dst_str and other names. Example:
     * dst1=55.7,37.6&dst0=55.8,37.5 gives the dst0 point then the dst1 point, and the TreeMap
     * keeps dst2 before dst10.
     */
    fun parseDestinations(deeplinkUri: Uri): Destinations {
        val queryParameterNames = deeplinkUri.queryParameterNames
        val tmp = TreeMap<Int, LatLng>()
        val destinations = ArrayList<LatLng>()
        var error = false
        queryParameterNames.forEach {
            if (!it.startsWith("dst") || it.startsWith("dst_str")) return@forEach
            val coordinatesStr = deeplinkUri.getQueryParameter(it) ?: return@forEach
            // Trailing empty pieces are dropped, so "55.7,37.6," still gives two values, while
            // "55.7," gives one and fails on coordinates[1] below.
            val coordinates = coordinatesStr
                .split(",".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
            // A value with fewer than two parts, or a number that fails to parse, sets the error
            // flag and skips this parameter.
            val destination = try {
                LatLng.fromStrings(coordinates[0], coordinates[1])
            } catch (e: IndexOutOfBoundsException) {
                error = true
                return@forEach
            } catch (e: NumberFormatException) {
                error = true
                return@forEach
            }
            val key: String
            var number: Int? = null
            try {
                // The text after "dst" must parse as an Int: "dst01" and "dst1" both give 1, so
                // the later one replaces the earlier in tmp, and a bare "dst" fails and is logged.
                key = it.substring(it.indexOf("dst") + 3)
                number = key.toInt()
            } catch (e: NumberFormatException) {
                Logger.d("Incorrect destination index in deeplink")
                errorLogger.logException(IllegalArgumentException("Incorrect destination index in deeplink: $deeplinkUri"))
                error = true
            }
            if (number != null) {
                tmp[number] = destination
            } else {
                destinations.add(destination)
            }
        }
        // The error flag is also true when any point landed in destinations, since those points
        // are left out of the result.
        return Destinations(ArrayList(tmp.values), error or destinations.isNotEmpty())
    }

    /**
     * Checks run in order: prefix=my_location wins even when coordinates are given, then both
     * coordinates must parse as doubles, then a title alone gives an address without a position,
     * and otherwise the result is null.
     */
    fun parsePoint(uri: Uri, prefix: String): LocationItem? {
        val title = uri.getQueryParameter("${prefix}_title")
        val latStr = uri.getQueryParameter("${prefix}_latitude")
        val lngStr = uri.getQueryParameter("${prefix}_longitude")
        return if (uri.getQueryParameter(prefix) == "my_location") {
            MyLocation(title)
        } else if (latStr != null && latStr.toDoubleOrNull() != null && lngStr != null && lngStr.toDoubleOrNull() != null) {
            Address2(title, LatLng.fromStrings(latStr, lngStr))
        } else if (title != null) {
            Address2(title, null)
        } else {
            null
        }
    }

    /**
     * Parses an order parameter string
     *
     * @param deeplink Deeplink
     * @return DeeplinkData
     */
    fun parseOrderParams(deeplink: String): DeeplinkData {
        val uri = Uri.parse(deeplink)
        val pickup = parsePoint(uri, "pickup")
        val dropoff = parsePoint(uri, "dropoff")
        val productId = uri.getQueryParameter("product_id")?.toIntOrNull()
        return DeeplinkData(pickup, dropoff, productId)
    }

    fun parseCampaign(uriString: String): String? {
        // Any exception from parsing is logged and turned into null; parsePromocode does the same.
        return try {
            Uri.parse(uriString).getQueryParameter("campaign")
        } catch (e: Exception) {
            errorLogger.logMessage("Fail to parse promo code from deeplink: ${e.message}")
            null
        }
    }

    /**
     * Scheme deeplinks read the first two path segments and applinks the last two; the pair must
     * be "myride" and a Long. Example: applink path /c/myride/42 splits to [c, myride, 42] and
     * gives 42.
     */
    fun parseMyRideId(deeplink: String): Long? {
        val deeplinkUri = Uri.parse(deeplink)
        val segments = deeplinkUri.path?.split("/")?.filter { it.isNotEmpty() }
        if (deeplinkUri.isDeeplinkOrApplink() && segments != null && segments.size >= 2) {
            val idSegment = if (deeplinkUri.isApplink()) {
                segments.getOrNull(segments.size - 2)
            } else {
                segments.getOrNull(0)
            }
            if (idSegment != "myride") {
                return null
            }
            val rideIdSegment = if (deeplinkUri.isApplink()) {
                segments.getOrNull(segments.size - 1)
            } else {
                segments.getOrNull(1)
            }
            rideIdSegment?.toLongOrNull()?.let {
                return it
            }
        }
        return null
    }

    fun getPartner(uri: Uri) = uri.getQueryParameter("partner")
        ?: if (uri.scheme in DeeplinkParser.schemes) {
            resourceUtils.getString2(StringResources.defaultPartner)
        } else {
            null
        }

    fun parsePromocode(uriString: String): String? {
        return try {
            Uri.parse(uriString).getQueryParameter("promocode")
        } catch (e: Exception) {
            errorLogger.logMessage("Fail to parse promo code from deeplink: ${e.message}")
            null
        }
    }

    fun parseTariffId(uri: Uri) = uri.getQueryParameter("tariff")?.toIntOrNull()

    /** A Google Maps route link (maps.google.com, or google.com/maps): its points are read by [parseDeeplinkPoints]. */
    fun isGoogleMapDeeplink(deeplink: String): Boolean {
        val uri = Uri.parse(deeplink)
        val host = uri.host ?: return false
        return host.startsWith("maps.google.") || host.removePrefix("www.").startsWith("google.") && uri.path?.startsWith("/maps") == true
    }

    /** The route link's saddr (pickup) and daddr (destination): "lat,lng" is a point, other text a place name. */
    fun parseDeeplinkPoints(deeplink: String): DeeplinkPoints {
        val uri = Uri.parse(deeplink)
        fun point(name: String): DeeplinkPoint? {
            val value = uri.getQueryParameter(name)?.trim()?.takeIf { it.isNotEmpty() } ?: return null
            val parts = value.split(",")
            val lat = parts.getOrNull(0)?.trim()?.toDoubleOrNull()
            val lng = parts.getOrNull(1)?.trim()?.toDoubleOrNull()
            // Only exactly two comma-separated parts that both parse become coordinates: " 55.7 ,
            // 37.6 " is a point, while "55.7,37.6,10" stays text.
            return if (parts.size == 2 && lat != null && lng != null) CoordinatesPoint(LatLng(lat, lng)) else TextPoint(value)
        }
        return DeeplinkPoints(point("saddr"), point("daddr"))
    }

    /** The text that names a route link's point: a place name, or the label given with coordinates. */
    fun getPointLabel(point: DeeplinkPoint?): String? = when (point) {
        is TextPoint -> point.text
        is CoordinatesPoint -> point.label
        null -> null
    }

    /**
     * Only MyLocation and Address2 carry a title; any other LocationItem, or null, gives null.
     */
    fun getPlaceName(data: LocationItem?): String? {
        return when (data) {
            is MyLocation -> data.title
            is Address2 -> data.title
            else -> null
        }
    }

    fun isAddHomeAddressLink(deeplink: String) = deeplink.matchesPath("/add_home_address")

    fun isAddPaymentMethodLink(deeplink: String) = deeplink.matchesPath("/add_payment_method")

    fun isBusinessLink(deeplink: String) = deeplink.matchesSharedAccount("business")

    fun isDiscountsLink(deeplink: String) = deeplink.matchesPath("/discounts")

    /**
     * Only the last "ride" counts, so "ride/ride" gives true.
     */
    fun endsWithRide(deeplink: String): Boolean {
        // Example: "app/ride" has its last "ride" at index 4, and 4 + 4 equals the length 8, so
        // the result is true.
        val rideEndIndex = deeplink.lastIndexOf("ride") + "ride".length
        return rideEndIndex == deeplink.length
    }

    fun isFavoriteAddressesLink(deeplink: String) = deeplink.matchesPath("/favorite_addresses")

    /**
     * Check if deeplink corresponds to "Order transport" action
     *
     * @param deeplink Deeplink
     * @return Result
     */
    fun isBookLink(deeplink: String) : Boolean {
        val uri = Uri.parse(deeplink)
        return uri.scheme in DeeplinkParser.schemes && uri.getHost() == "book"
    }

    /**
     * Check if deeplink corresponds to "All orders" action
     *
     * @param deeplink Deeplink
     * @return Result
     */
    fun isMyRidesLink(deeplink: String) = deeplink.matchesPath("/myrides")

    /**
     * A blank link carries nothing to handle.
     */
    fun shouldSkip(deeplink: String) = deeplink.isBlank()

    fun isProfileDeeplink(deeplink: String) = deeplink.matchesHost("profile")

    fun isPromotionDeeplink(deeplink: String) = deeplink.matchesHost("promotion")

    fun isLoyaltyProfileLink(deeplink: String) = deeplink.matchesDeeplinkOrApplink("loyalty_program", "/profile", "/loyalty_program/profile")

    fun isLegalLink(deeplink: String) = deeplink.matchesPath("/legal")

    /**
     * Scheme deeplinks match on the host, and applinks on a path ending in /payment_methods.
     */
    fun isPaymentMethodsLink(deeplink: String) = deeplink.matchesHost("payment_methods") ||
            Uri.parse(deeplink).isApplink() && deeplink.matchesPath("/payment_methods")

    fun isRideHostLink(deeplink: String) = deeplink.matchesHost("ride")

    /**
     * A missing or non-numeric value gives false; otherwise the number's isVisible() result is
     * returned.
     */
    fun showTariffDetails(uri: Uri) = uri.getQueryParameter("show_tariff_details")?.toIntOrNull()?.isVisible() ?: false

    fun isSupportedLink(uri: Uri?): Boolean {
        // Accepts any listed scheme whatever its host or path, any short applink, or the support
        // ticket page.
        return uri?.scheme?.let { it in schemes } == true || uri.isApplink() || uri.isSupportTicketLink()
    }

    private fun String.matchesDeeplinkOrApplink(deeplinkHost: String, deeplinkPath: String, applinkPath: String): Boolean {
        val uri = Uri.parse(this)
        when {
            uri.isSchemeDeeplink() -> return uri.host == deeplinkHost && uri.path == deeplinkPath
            uri.isApplink() -> return uri.path?.endsWith(applinkPath) == true
        }
        return false
    }

    private fun String.matchesHost(host: String): Boolean {
        val uri = Uri.parse(this)
        if (!uri.isDeeplinkOrApplink()) {
            return false
        }
        return uri.host == host
    }

    private fun String.matchesPath(path: String): Boolean {
        val uri = Uri.parse(this)
        when {
            !uri.isDeeplinkOrApplink() -> return false
            uri.isApplink() -> return uri.path?.endsWith(path) == true
        }
        return uri.path == path
    }

    private fun String.matchesSharedAccount(type: String): Boolean {
        val uri = Uri.parse(this)
        when {
            uri.isSchemeDeeplink() -> return uri.getQueryParameter("type") == type &&
                uri.host == "shared_account" && uri.path.isNullOrBlank()
            uri.isApplink() -> return uri.getQueryParameter("type") == type &&
                uri.path?.endsWith("/shared_account") == true
        }
        return false
    }

    companion object {
        val schemes = arrayOf("exampletaxi-st", "exampletaxi-taxi", "examplepartner-taxi")
        /**
         * Requires /c/ followed by two runs of non-space characters; since \S also matches "/",
         * deeper paths such as /c/a/b/c match too.
         */
        val shortLinkPattern = ("^/c/(\\S+)/(\\S+)").toRegex()

        fun Uri?.isApplink() = (this?.host == "l.taxi-app.example" || this?.host == "taxi-app.example") && this?.path?.matches(shortLinkPattern) == true

        fun Uri?.isSchemeDeeplink(): Boolean = this?.scheme?.let { schemes.contains(it) } == true

        fun Uri?.isDeeplinkOrApplink(): Boolean = this.isSchemeDeeplink() || this.isApplink()

        fun Uri?.isSupportTicketLink(): Boolean = (this?.host == "l.taxi-app.example" || this?.host == "taxi-app.example") &&
                this?.path == "/support/create_ticket"
    }
}
