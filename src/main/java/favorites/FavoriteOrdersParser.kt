/*
 * Turns a network response holding saved orders into a FavoriteOrdersState. parseFavoriteOrders
 * walks the "array" of order objects and reads addresses from the JSON form "order_addresses_j"
 * when that key exists, and otherwise from the packed "order_addresses" string. It then fills the
 * other order fields, using defaults for missing values. Status and API error come from the
 * inherited ResponseMapper helpers, and a non-success response or a null body gives an ERROR state
 * with no orders.
 */
package favorites

import app.address4.AddressUtils as AddressJsonTools
import app.device.MoversOptionsCodec
import app.favorite.FavoriteOrdersState
import app.places.PlaceSourceType
import app.places.SearchItemType
import app.taxi.DriverHelpMode
import app.crypto.CryptoFacade.Base64Codec as JsonEscaper
import app.crypto.CryptoFacade.UrlCodec as StringEscaper
import org.json.JSONArray
import org.json.JSONObject
import payment.network.ResponseMapper
import network.result.NetworkResult as Result2
import result.ResultStatus
import network.result.SuccessResult
import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.date.TimeInt
import tgf.core.common.map.LatLng
import tgf.core.constants.PaymentType
import tgf.core.favorite_orders.domain.entity.FavoriteOrderEntity

class FavoriteOrdersParser : ResponseMapper() {
    /**
     * Returns an empty list for empty input, for an empty unescaped result, or when unescaping or
     * JSONArray parsing throws, so bad input never fails the whole order.
     */
    private fun parseAddressesJson(addresses: String): List<AddressEntity> {
        if (addresses.isEmpty()) {
            return emptyList()
        }

        val array = try {
            val unescapedJSON = JsonEscaper.unescape(addresses)

            if (unescapedJSON.isEmpty()) {
                return emptyList()
            }

            JSONArray(unescapedJSON)
        } catch (e: Exception) {
            return emptyList()
        }

        val list = mutableListOf<AddressEntity>()

        // Elements that are not objects, or that lack numeric x and y, are skipped, so the result
        // can be shorter than the array.
        for (i in 0..<array.length()) {
            val json = array.optJSONObject(i) ?: continue
            // NaN is the fallback that marks an absent or non-numeric coordinate, and the check
            // below catches it.
            val x = json.optDouble("x", Double.NaN)
            val y = json.optDouble("y", Double.NaN)

            if (x.isNaN() || y.isNaN()) {
                continue
            }

            val position = LatLng(x, y)

            val fullJSON = json.optString("a")
            // The "a" value is split into a street and a parent, and the parent serves as the
            // city.
            val fullAddress = AddressJsonTools.splitAddress(fullJSON)
            val street = fullAddress.street
            var city = fullAddress.parent

            // When the split address has no parent, the separate "c" field supplies the city.
            if (city.isEmpty()) {
                city = json.optString("c")
            }

            val house = json.optString("h") ?: ""
            val porch = json.optString("p") ?: ""
            // With org.json, an absent "n" key gives an empty note, not null.
            val comment = json.optString("n")

            // Both parse paths build entities of the same shape, with a zero first value, the
            // ADDRESS type, the LAST_ADDRESS source and empty fields other than street, house,
            // porch and city.
            val addressItem = AddressEntity(
                0.0,
                position,
                SearchItemType.ADDRESS,
                "",
                AddressEntity.AddressDetails("", street, house, porch, "", "", city),
                null,
                null,
                null,
                null,
                null,
                null,
                0L,
                null,
                PlaceSourceType.LAST_ADDRESS,
                note = comment
            )

            list.add(addressItem)
        }

        return list
    }

    private fun parseAddressesString(addresses: String): List<AddressEntity> {
        if (addresses.isEmpty()) {
            return emptyList()
        }

        // A null or empty result after unescaping gives an empty list.
        val unescapedString = StringEscaper.unescape(addresses)

        if (unescapedString.isNullOrEmpty()) {
            return emptyList()
        }

        val list = mutableListOf<AddressEntity>()

        // Points are separated by ';', each point is x:y:address[:house[:comment[:porch]]]
        val pointStringList = unescapedString.split(";")

        for (pointString in pointStringList) {
            // For example, "1.5:2.5:Main St:10:ring:3" gives x 1.5, y 2.5, address "Main St",
            // house "10", comment "ring" and porch "3". An empty segment from a trailing ';' fails
            // the x parse and is skipped.
            val pointParams = pointString.split(":")

            // A point with a missing or non-numeric x or y is skipped.
            val x = pointParams[0].toDoubleOrNull()
            val y = pointParams.getOrNull(1)?.toDoubleOrNull()

            if (x == null || y == null) {
                continue
            }

            val position = LatLng(x, y)
            // A point like "1.0:2.0" with valid numbers gets an empty address.
            val fullAddress = AddressJsonTools.splitAddress(pointParams.getOrNull(2) ?: "")
            val street = fullAddress.street
            val city = fullAddress.parent
            val house = pointParams.getOrNull(3) ?: ""
            val porch = pointParams.getOrNull(5) ?: ""
            // The comment is null when a point has fewer than five parts, whereas the JSON path
            // gives an empty string.
            val comment = pointParams.getOrNull(4)

            val addressItem: AddressEntity = AddressEntity(
                0.0,
                position,
                SearchItemType.ADDRESS,
                "",
                AddressEntity.AddressDetails("", street, house, porch, "", "", city),
                null,
                null,
                null,
                null,
                null,
                null,
                0L,
                null,
                PlaceSourceType.LAST_ADDRESS,
                note = comment
            )

            list.add(addressItem)
        }

        return list
    }

    fun parseFavoriteOrders(response: Result2<JSONObject>): FavoriteOrdersState {
        if (response is SuccessResult) {
            val json = response.data

            if (json != null) {
                val list = mutableListOf<FavoriteOrderEntity>()

                // When "array" is absent, the state still carries the parsed status and error,
                // with an empty orders list.
                val orderArray = json.optJSONArray("array")

                if (orderArray != null) {
                    for (i in 0..<orderArray.length()) {
                        // getJSONObject throws JSONException for an element that is not an object,
                        // and this method does not catch it.
                        val orderJson = orderArray.getJSONObject(i)
                        val addresses: List<AddressEntity>

                        // The mere presence of the key picks the JSON path, so an empty JSON value
                        // yields no addresses and then the two placeholders, even if
                        // "order_addresses" has data.
                        if (orderJson.has("order_addresses_j")) {
                            val addressesString = orderJson.optString("order_addresses_j")
                            addresses = parseAddressesJson(addressesString)
                        } else {
                            val addressesString = orderJson.optString("order_addresses")
                            addresses = parseAddressesString(addressesString)
                        }

                        val addressesList = addresses.toMutableList()

                        // Orders without parsable addresses get two placeholder points
                        if (addressesList.isEmpty()) {
                            addressesList.add(AddressEntity.createUnknown())
                            addressesList.add(AddressEntity.createUnknown())
                        }

                        val boardNoteRaw: String = orderJson.optString("order_board_note")
                        // Only the literal text "null" becomes null, and an absent key stays an
                        // empty string.
                        val boardNote = if (boardNoteRaw == "null") null else boardNoteRaw

                        // An absent payment type defaults to the CASH id, and an id that fromId
                        // does not recognise also falls back to CASH.
                        val paymentTypeId = orderJson.optInt("order_payment_type", PaymentType.CASH.internalId)
                        val paymentType = PaymentType
                            .fromId(paymentTypeId)
                            ?: PaymentType.CASH

                        // Empty card and company ids become null, so downstream code sees absence
                        // rather than "".
                        val bankCardId = orderJson
                            .optString("order_bank_card_id")
                            .takeIf { it.isNotEmpty() }

                        val companyId = orderJson
                            .optString("order_company_id")
                            .takeIf { it.isNotEmpty() }

                        // An absent tariff gives 0.
                        val autoTypeId: Int = orderJson.optInt("order_type_auto_id", 0)
                        val comment = orderJson.optString("order_note")

                        // Other defaults for absent fields: time -1, rent minutes 0, movers count
                        // 0, and movers type NO when the id is absent or unknown.
                        val orderEntity = FavoriteOrderEntity(
                            id = orderJson.optString("_id"),
                            addresses = addressesList,
                            options = MoversOptionsCodec.decodeOptions(orderJson.optString("order_options")),
                            tariffId = autoTypeId,
                            paymentType = paymentType,
                            bankCardId = bankCardId,
                            businessCompanyId = companyId,
                            null,
                            time = TimeInt(orderJson.optInt("order_time", -1)),
                            truckRentTimeMinutes = orderJson.optInt("order_rent_time", 0),
                            moversType = DriverHelpMode
                                .findByInternalId(
                                    orderJson.optInt("order_porters_tp", DriverHelpMode.NO.internalId)
                                )
                                ?: DriverHelpMode.NO,
                            moversCount = orderJson.optInt("order_porters_cnt", 0),
                            passengerPhone = orderJson.optString("contact_user_phone"),
                            passengerName = orderJson.optString("contact_user_name"),
                            orderComment = comment,
                            plateText = boardNote
                        )

                        list.add(orderEntity)
                    }
                }

                // Status and error are read from the body itself, so a success response can still
                // report ERROR status together with the parsed orders.
                val status = parseStatus(json)
                val error = obtainApiError(json)

                return FavoriteOrdersState(
                    status = status,
                    error = error,
                    orders = list
                )
            }
        }

        // Reached for a non-success response or a success with null data, and the error is derived
        // from the response object instead of a body.
        val errorState = FavoriteOrdersState(
            status = ResultStatus.ERROR,
            error = obtainApiError(response),
            orders = emptyList()
        )

        return errorState
    }

}
