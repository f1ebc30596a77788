/*
 * Recognises and parses the app's deeplinks, which come either in the ridehail-taxi custom scheme
 * or as app links on the two ridehail.example hosts with a path of the form /c/<a>/<b>. The
 * companion checks decide which of these families a Uri belongs to. The private matchers build on
 * those checks so the public is…Link predicates can compare host and path in the way each family
 * needs. The parse and get methods read query parameters into locations, ride orders, ids, codes
 * and ordered destinations, and they turn malformed values into null or a corrupted flag.
 */
package app.ui.util

import android.content.Context
import android.net.Uri
import androidx.core.net.toUri
import app.browser.ParsedDeeplinkDestinationsResult
import app.core3.ResourceProvider
import app.core3.ThemeIds
import app.core3.isOne
import app.deeplink.AddressLocation
import app.deeplink.DeeplinkLocation
import app.address2.MyLocation
import app.deeplink.RideOrderData
import app.errorlogging.ErrorLogger
import logging.Logger2
import tgf.core.common.map.LatLng
import java.util.TreeMap

class DeeplinkUtils(
    private val resourceUtils: ResourceProvider,
    private val errorLogger: ErrorLogger,
    private val context: Context
) {
    companion object DeeplinkChecks {
        /**
         * Regex.matches needs the whole path to fit, and \S+ also takes slashes, so a deeper path
         * such as /c/a/b/c still matches while /c/a does not.
         */
        private val CITY_PATH_PATTERN = Regex("^/c/(\\S+)/(\\S+)")

        /**
         * True only for the two known hosts when the path fits the city pattern; a null Uri or a
         * null path gives false.
         */
        fun isAppLink(uri: Uri?): Boolean {
            if (uri?.host == "l.ridehail.example" || uri?.host == "ridehail.example") {
                val path = uri?.path ?: return false
                return CITY_PATH_PATTERN.matches(path)
            }
            return false
        }

        fun isTaxiScheme(uri: Uri?) = uri?.scheme == "ridehail-taxi"

        fun isSupportedLink(uri: Uri?) = isTaxiScheme(uri) || isAppLink(uri)

        /**
         * The path must be equal exactly, so a trailing slash or an extra segment gives false.
         */
        fun isSupportTicketLink(uri: Uri?): Boolean {
            if (uri?.host == "l.ridehail.example" || uri?.host == "ridehail.example") {
                return uri?.path == "/support/create_ticket"
            }
            return false
        }
    }

    /**
     * For the custom scheme both host and path must be equal; for app links only a path prefix is
     * compared and the host argument is not used.
     */
    private fun matchesDeeplinkOrApplink(
        deeplink: String,
        host: String,
        deeplinkPath: String,
        applinkPath: String
    ): Boolean = deeplink.toUri().let { uri ->
        if (isTaxiScheme(uri)) {
            return uri.host == host && uri.path == deeplinkPath
        } else if (isAppLink(uri)) {
            return uri.path?.startsWith(applinkPath) == true
        }
        return false
    }

    private fun matchesHost(deeplink: String, host: String) =
        deeplink.toUri().let { uri -> isSupportedLink(uri) && uri.host == host }

    /**
     * App links are compared by path prefix and custom-scheme links by exact path; an unsupported
     * link gives false.
     */
    private fun matchesPath(deeplink: String, path: String) =
        deeplink.toUri().let { uri ->
            isSupportedLink(uri) && if (isAppLink(uri)) {
                uri.path?.startsWith(path) == true
            } else {
                uri.path == path
            }
        }

    /**
     * The custom-scheme form needs host shared_account, a blank path and the matching type
     * parameter; the app link form needs the type parameter and a path starting with
     * /shared_account.
     */
    private fun isSharedAccountLink(deeplink: String, type: String): Boolean = deeplink.toUri()
        .let { uri ->
            if (isTaxiScheme(uri)) {
                return uri.getQueryParameter("type") == type
                        && uri.host == "shared_account"
                        && uri.path.isNullOrBlank()
            } else if (isAppLink(uri)) {
                return uri.getQueryParameter("type") == type
                        && uri.path?.startsWith("/shared_account") == true
            }
            return false
        }

    /**
     * Reads the parameters named after prefix, e.g. pickup, pickup_title, pickup_latitude and
     * pickup_longitude. A value of my_location wins over coordinates. Otherwise both coordinates
     * must parse as doubles to give an AddressLocation with a position, a title alone gives one
     * without a position, and nothing at all gives null.
     */
    fun parseLocation(uri: Uri, prefix: String): DeeplinkLocation? {
        val title = uri.getQueryParameter(prefix + "_title")
        val latitude = uri.getQueryParameter(prefix + "_latitude")
        val longitude = uri.getQueryParameter(prefix + "_longitude")

        // Check for "my_location"
        val locationValue = uri.getQueryParameter(prefix)
        if (locationValue == "my_location") {
            return MyLocation(title)
        }

        // Check for lat/lng address
        if (latitude != null && longitude != null) {
            // If either coordinate fails to parse, e.g. pickup_latitude=abc, the method falls
            // through to the title-only case.
            val lat = latitude.toDoubleOrNull()
            val lng = longitude.toDoubleOrNull()
            if (lat != null && lng != null) {
                return AddressLocation(title, LatLng.copy(latitude, longitude))
            }
        }

        // Check if only title exists
        if (title != null) {
            return AddressLocation(title, null)
        }

        return null
    }

    /**
     * A missing or non-integer product_id gives a null productId, and either location may also be
     * null.
     */
    fun parseRideOrder(deeplink: String): RideOrderData {
        val uri = deeplink.toUri()
        val pickup = parseLocation(uri, "pickup")
        val dropoff = parseLocation(uri, "dropoff")
        val productId = uri.getQueryParameter("product_id")?.toIntOrNull()

        return RideOrderData(pickup, dropoff, productId)
    }

    /**
     * Any exception while parsing is logged and becomes null.
     */
    fun getPromoCampaign(uriString: String) = try {
        uriString.toUri().getQueryParameter("campaign")
    } catch (e: Exception) {
        errorLogger.logMessage("Fail to parse promo code from deeplink: " + e.message)
        null
    }

    fun parseMyRideId(deeplink: String): Long? = deeplink.toUri().let { uri ->
        val segments =
            uri.path?.split("/")?.filter { it.isNotEmpty() }
        return if (isSupportedLink(uri) && segments != null && segments.size >= 2) {
            val index =
                if (isAppLink(uri)) segments.size - 2 else 0
            if (segments.getOrNull(index) == "myride") {
                segments.getOrNull(index + 1)?.toLongOrNull()
            } else {
                null
            }
        } else null
    }

    /**
     * An explicit partner parameter wins; otherwise only the ridehail-st scheme falls back to a
     * string resource looked up by the theme id.
     */
    fun getPartner(uri: Uri): String? {
        return uri.getQueryParameter("partner") ?: run {
            if ("ridehail-st" == uri.scheme) {
                resourceUtils.getString2(ThemeIds.pageTheme)
            } else null
        }
    }

    /**
     * Handled like getPromoCampaign, but reads the promocode parameter.
     */
    fun getPromocode(uriString: String) = try {
        uriString.toUri().getQueryParameter("promocode")
    } catch (e: Exception) {
        errorLogger.logMessage("Fail to parse promo code from deeplink: " + e.message)
        null
    }

    /**
     * Null when tariff is missing or is not an integer.
     */
    fun getTariffId(uri: Uri) =
        uri.getQueryParameter("tariff")?.toIntOrNull()

    /**
     * Returns the title of either location type, and null for null input or any other type.
     */
    fun getLocationAddress(data: DeeplinkLocation?): String? {
        return when(data) {
            is MyLocation -> (data).title
            is AddressLocation -> (data).title
            else -> {
                null
            }
        }
    }

    fun isAddHomeAddress(deeplink: String) =
        matchesPath(deeplink, "/add_home_address")

    fun isAddPaymentMethod(deeplink: String) = matchesPath(deeplink, "/add_payment_method")

    fun isBusinessLink(deeplink: String) = isSharedAccountLink(deeplink, "business")

    fun isDiscountsLink(deeplink: String): Boolean = matchesPath(deeplink, "/discounts")

    fun isRideUrl(deeplink: String) =
        deeplink.lastIndexOf("ride") + 4 == deeplink.length

    fun isFavoriteAddresses(deeplink: String): Boolean =
        matchesPath(deeplink, "/favorite_addresses")

    /**
     * Only scheme and host are checked; the path and query are ignored.
     */
    fun isTaxiBookLink(deeplink: String) = deeplink.toUri()
        .let { uri -> uri.scheme == "ridehail-taxi" && uri.host == "book" }

    fun isMyRidesLink(deeplink: String): Boolean = matchesPath(deeplink, "/myrides")

    fun isLoyaltyProgramLink(deeplink: String) = matchesDeeplinkOrApplink(
        deeplink,
        "loyalty_program",
        "/profile",
        "/loyalty_program/profile"
    )

    fun isLegalLink(deeplink: String) = matchesPath(deeplink, "/legal")

    /**
     * && binds tighter than ||, so this is either a host match for any supported link or a path
     * match that also needs an app link.
     */
    fun isPaymentMethodsLink(deeplink: String) = matchesHost(deeplink, "payment_methods") ||
            isAppLink(deeplink.toUri()) && matchesPath(deeplink, "/payment_methods")

    fun isRideHost(deeplink: String) = matchesHost(deeplink, "ride")

    /**
     * A missing or non-integer value gives false; otherwise the result is isOne applied to the
     * number.
     */
    fun showTariffDetails(uri: Uri) = uri.getQueryParameter("show_tariff_details")
        ?.toIntOrNull()?.isOne() ?: false

    /**
     * Wider than isSupportedLink, because it also accepts the ridehail-st scheme and support
     * ticket links.
     */
    fun isSupportedUri(uri: Uri?) =
        uri?.scheme == "ridehail-st" || uri?.scheme == "ridehail-taxi" || isAppLink(
            uri
        ) || isSupportTicketLink(uri)

    /**
     * Collects the parameters named dst<n>, skipping those that start with dst_str, each holding
     * lat,lng. The TreeMap returns them ordered by n, so dst2 and dst0 come out as dst0, dst2.
     */
    fun parseDestinations(deeplinkUri: Uri): ParsedDeeplinkDestinationsResult {
        val queryParametersNames = deeplinkUri.queryParameterNames
        val destinations = TreeMap<Int, LatLng>()
        val garbageDestinations = ArrayList<LatLng>()
        var corrupted = false

        queryParametersNames.forEach { name ->
            if (name.startsWith("dst") && !name.startsWith("dst_str")) {
                val parameter = deeplinkUri.getQueryParameter(name)

                parameter?.let { value ->
                    val array = value.split(",".toRegex()).dropLastWhile { v -> v.isEmpty() }
                        .toTypedArray()
                    if (array.size < 2) {
                        corrupted = true
                        // Skips only this parameter; the loop goes on with the others.
                        return@let
                    }
                    val destination = LatLng.copy(array[0], array[1])

                    try {
                        // A bare dst leaves an empty string and dst1a leaves 1a; both fail toInt
                        // and land in the catch.
                        val indexString = name.substring(name.indexOf("dst") + 3)
                        val destinationIndex = indexString.toInt()

                        // When two names parse to the same index, such as dst1 and dst01, only the
                        // one seen later is kept.
                        destinations[destinationIndex] = destination
                    } catch (e: NumberFormatException) {
                        Logger2.debug("Incorrect destination index in deeplink")
                        errorLogger.recordException(IllegalArgumentException("Incorrect destination index in deeplink: $deeplinkUri"))
                        corrupted = true
                        garbageDestinations.add(destination)
                    }
                }
            }
        }

        val destinationsList = ArrayList(destinations.values)

        return ParsedDeeplinkDestinationsResult(
            destinations = destinationsList,
            corrupted = corrupted || garbageDestinations.isNotEmpty()
        )
    }
}
