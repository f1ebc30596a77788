/*
 * Turns an incoming deeplink string into a prepared order by reading pickup and destination
 * points, reverse-geocoding coordinates into addresses, and falling back to the device location
 * for a missing point. Links that isGoogleMapDeeplink accepts take a separate path with one pickup
 * and one destination from parseDeeplinkPoints. All other links are read from query parameters,
 * destinations, tariff and partner. In both paths, resetOrder runs only after at least one address
 * resolved, so a link with nothing usable returns null and leaves the current order as it is.
 * After the reset, the preparing-order presenter is filled.
 */
package order.deeplink

import android.net.Uri
import app.address2.withLabel
import app.order.domain.OrderRepository as OrderService
import app.order.preparing.PreparingOrderPresenter as PreparingOrderInteractor
import tariffs2.TariffsInteractor
import app.core.view.DeeplinkParser
import app.deeplink.DeeplinkHandler
import address.search3.ReverseGeocoderInteractor as ReverseGeocoder
import com.zennomex.feature.order.deeplink.domain.entity.DeeplinkHandlingResult
import app.places.PlaceSourceType
import app.address4.AddressFactory
import location4.LocationRepository as GpsLocationRepository
import order.deeplink.model.CoordinatesPoint
import order.deeplink.model.TextPoint
import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng
import tgf.core.common.map.toLatLng
import logging.Logger2

internal class OrderDeeplinkInteractorImpl(
    private val gpsLocationRepository: GpsLocationRepository,
    private val reversGeocoderInteractor: ReverseGeocoder,
    private val orderInteractor: OrderService,
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val tariffsInteractor: TariffsInteractor,
    private val deeplinkUtils: DeeplinkParser
) : OrderDeeplinkInteractor, DeeplinkHandler {

    /**
     * Returns null when neither a pickup nor any destination resolves. Otherwise it returns four
     * flags: pickup set, any destination, a valid "to" pair, and tariff fixed.
     */
    override suspend fun handleDeeplink(
        deeplink: String,
        deeplinkFromPush: Boolean
    ): DeeplinkHandlingResult? {
        if (deeplinkUtils.isGoogleMapDeeplink(deeplink)) {
            return createOrderFromGoogleMapDeeplink(deeplink, deeplinkFromPush)
        }
        // The link is parsed as given; query values are decoded when they are read.
        val uri = Uri.parse(deeplink)
        Logger2.info("Handle deeplink %s", uri)
        val fromRaw = uri.getQueryParameter("from")
        val fromStr = uri.getQueryParameter("from_str")
        val toRaw = uri.getQueryParameter("to")
        val toStr = uri.getQueryParameter("to_str")
        val partnerOrderId = uri.getQueryParameter("oid")
        val partnerName = deeplinkUtils.getPartner(uri)
        val deeplinkDestinations = deeplinkUtils.parseDestinations(uri)
        // The parsed list is copied because the "to" point is appended to it below.
        val destinals = ArrayList(deeplinkDestinations.destinations)
            .also {
                Logger2.debug("Deeplink destinations: %s size: %d", it, it.size)
            }
        // check tariff
        val tariffId = deeplinkUtils.parseTariffId(uri)
        // This flag is reported even if getTariff later finds no tariff for the id.
        val isTariffFixed = tariffId != null && deeplinkUtils.showTariffDetails(uri)
        val fromArray = fromRaw?.let {
            // Trailing empty pieces are dropped, so "1.5,2.5," gives two parts. "1.5,,2.5" keeps
            // its middle empty piece, gives three parts and fails the size check.
            it.split(",".toRegex()).dropLastWhile { value -> value.isEmpty() }.toTypedArray()
        }
        val toArray =
            toRaw?.let {
                it.split(",".toRegex()).dropLastWhile { value -> value.isEmpty() }.toTypedArray()
            }
        // Coordinates count only with exactly two parts; any other count is ignored.
        val hasFrom = fromArray?.size == 2
        val hasTo = toArray?.size == 2
        if (hasTo) {
            // The "to" point goes after the parsed destinations, so it becomes the final stop and
            // receives the to_str label.
            destinals.add(LatLng.fromStrings(toArray!![0], toArray[1]))
        }
        // Each point is reverse-geocoded in order, one call per point. The list is mutable so its
        // last entry can be relabelled.
        val tos = destinals
            .map { reversGeocoderInteractor.reverseGeocode(it).address }
            .toMutableList()
        var from: AddressEntity? = null
        if (hasFrom) {
            val fromLatlng = LatLng.fromStrings(fromArray!![0], fromArray[1])
            from = reversGeocoderInteractor.reverseGeocode(fromLatlng).address
        } else if (hasTo && fromArray == null) {
            // The cached location is tried first, then getLastKnownLocation, whose throwables
            // count as no location.
            var loc = gpsLocationRepository.lastLocation
            if (loc == null) {
                loc = try {
                    gpsLocationRepository.getLastKnownLocation()
                } catch (ignored: Throwable) {
                    null
                }
            }
            if (loc != null) {
                // The pickup is an empty address at the device coordinates with MAP source,
                // without geocoding. If toLatLng gives null, there is no pickup.
                from = loc.toLatLng()?.let { AddressFactory.createEmptyAddress(it, PlaceSourceType.MAP) }
            }
        }
        // nothing to set without a pickup address or destinations
        if (from == null && tos.isEmpty()) {
            return null
        }
        // An unknown tariff id after the reset is skipped silently.
        orderInteractor.resetOrder()
        if (tariffId != null) {
            val tariff = tariffsInteractor.getTariff(tariffId)
            tariff?.let {
                preparingOrderInteractor.selectTariff(it)
            }
        }
        val hasFromAddress = from != null
        if (from != null) {
            Logger2.info("Set pickUpAddress from deeplink: %s", from)
            preparingOrderInteractor.addAddress(
                if (!fromStr.isNullOrEmpty()) {
                    from.withLabel(fromStr)
                } else {
                    from
                }
            )
        }
        if (tos.isNotEmpty()) {
            if (!toStr.isNullOrEmpty()) {
                // Only the last destination is labelled. That is the "to" point when present,
                // otherwise the last parsed destination.
                tos[tos.lastIndex] = tos[tos.lastIndex].withLabel(toStr)
            }
            // All destinations go in one setAddresses call, while the pickup uses addAddress.
            preparingOrderInteractor.setAddresses(tos)
        }
        // A partner is set only when both its name and the oid parameter are present.
        if (partnerName != null && partnerOrderId != null) {
            preparingOrderInteractor.setPartner(partnerName, partnerOrderId)
        }
        return DeeplinkHandlingResult(
            hasFromAddress,
            destinals.isNotEmpty(),
            hasTo,
            isTariffFixed
        )
    }

    /**
     * This path never applies a tariff or partner, so its tariff flag is always false.
     */
    private suspend fun createOrderFromGoogleMapDeeplink(
        deeplink: String,
        deeplinkFromPush: Boolean
    ): DeeplinkHandlingResult? {
        val googleMapPoints = deeplinkUtils.parseDeeplinkPoints(deeplink)

        // The plain let also runs for a null value. A pickup that is not a CoordinatesPoint, or
        // has no latLng, falls back to the device location.
        var from = (googleMapPoints.pickUp as? CoordinatesPoint)?.latLng.let { pickUpLatLng ->
            if (pickUpLatLng != null) {
                reversGeocoderInteractor.reverseGeocode(pickUpLatLng).address
            } else {
                val loc = gpsLocationRepository.lastLocation ?: let {
                    try {
                        gpsLocationRepository.getLastKnownLocation()
                    } catch (ignored: Throwable) {
                        null
                    }
                }
                if (loc != null) {
                    loc.toLatLng()?.let { AddressFactory.createEmptyAddress(it, PlaceSourceType.MAP) }
                } else {
                    null
                }
            }
        }

        // Coordinates are geocoded, but a CoordinatesPoint without latLng gives no destination. A
        // TextPoint becomes an empty address at the device location, and any other type gives
        // null.
        var to = googleMapPoints.destination.let {
            if (it is CoordinatesPoint) {
                it.latLng?.let { coordinates ->
                    reversGeocoderInteractor.reverseGeocode(coordinates).address
                }
            } else if (googleMapPoints.destination is TextPoint) {
                val loc = gpsLocationRepository.lastLocation ?: let {
                    try {
                        gpsLocationRepository.getLastKnownLocation()
                    } catch (ignored: Throwable) {
                        null
                    }
                }
                if (loc != null) {
                    loc.toLatLng()?.let { AddressFactory.createEmptyAddress(it, PlaceSourceType.MAP) }
                } else {
                    null
                }
            } else {
                null
            }
        }

        if (from == null && to == null) {
            return null
        }

        orderInteractor.resetOrder()

        val hasFrom = from != null
        // A non-empty label from getPointLabel is attached. A null or empty label adds the address
        // unchanged.
        from?.let { addr ->
            deeplinkUtils.getPointLabel(googleMapPoints.pickUp)?.let {
                // добавляем строку к адресу
                if (it.isNotEmpty()) {
                    preparingOrderInteractor.addAddress(addr.withLabel(it))
                } else {
                    preparingOrderInteractor.addAddress(addr)
                }
            } ?: run {
                preparingOrderInteractor.addAddress(addr)
            }
        }

        val hasTo = to != null
        to?.let { addr ->
            deeplinkUtils.getPointLabel(googleMapPoints.destination)?.let {
                if (it.isNotEmpty()) {
                    preparingOrderInteractor.setAddresses(listOf(addr.withLabel(it)))
                } else {
                    preparingOrderInteractor.setAddresses(listOf(addr))
                }
            } ?: kotlin.run {
                preparingOrderInteractor.setAddresses(listOf(addr))
            }
        }
        // The destination flag fills both the second and third fields.
        return DeeplinkHandlingResult(
            hasFrom,
            hasTo,
            hasTo,
            false
        )
    }
}
