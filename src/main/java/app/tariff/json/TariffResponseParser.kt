/*
 * Turns a tariff-list JSON response into a ParsedTariffResponse. parseResponse returns early with
 * an error value for failed results and otherwise hands the JSON body to parseTariffs.
 * parseTariffs fills one shared tariffs list in stages: service names, tariffs from car_classes,
 * forwarded copies for other cities, reference tariffs, then an optional synthetic fastest tariff.
 * Later stages search the list built by earlier ones, so the order of the stages matters. The
 * parser rules only gate and name the synthetic tariff; every other value comes from the JSON.
 */
package app.tariff.json

import network.Result
import result.SuccessResult
import network.TariffListStatus
import org.json.JSONArray
import org.json.JSONObject
import payment.network.ResponseMapper
import app.tariff4.TariffCategoryMapper
import app.vehicle.Labeled
import tariffresponse.ParsedTariffResponse
import alvivio.TariffParserRules
import tgf.core.constants.TGFService
import tgf.core.tariffs.domain.entity.ForwardedTariffEntity
import tgf.core.tariffs.domain.entity.ReferenceTariffEntity
import tgf.core.tariffs.domain.entity.TariffBodyType
import tgf.core.tariffs.domain.entity.TariffDefaultETAEntity
import tgf.core.tariffs.domain.entity.TariffEntity
import tgf.core.tariffs.domain.entity.TariffPaidWaitingEntity

/**
 * rules is read only in the fastest-tariff step: isBonusEnabled decides whether the synthetic
 * tariff is built, and title becomes its name.
 */
class TariffResponseParser(
    private val rules: TariffParserRules
) : ResponseMapper() {

    /**
     * Only a successful result with a body is parsed. For any other result the error code comes
     * from mapResponse, and every list, map and version field is empty or zero.
     */
    fun parseResponse(
        response: Result<JSONObject>,
        cityId: Int
    ): ParsedTariffResponse {
        // The as? cast yields null for every other Result type. Like a null body, that takes the
        // elvis branch and returns without calling parseTariffs.
        val body = (response as? SuccessResult<JSONObject>)?.body
            ?: return ParsedTariffResponse(
                status = TariffListStatus.ERROR,
                errorCode = mapResponse(response),
                carClassesVersion = 0,
                defaultClassId = 0,
                shortListIds = emptyList(),
                serviceNames = emptyMap(),
                tariffs = emptyList(),
                fastestTariffIds = emptyList()
            )

        return parseTariffs(body, cityId)
    }

    /**
     * cityId only selects which forwarding rules apply. Most reads use org.json opt* accessors, so
     * absent keys give 0 for ints, NaN for doubles and an empty string for strings instead of
     * throwing.
     */
    fun parseTariffs(json: JSONObject, cityId: Int): ParsedTariffResponse {
        // serviceNames is filled first because both car_classes layouts look up each tariff's
        // display name in it by id.
        val serviceNames = HashMap<Int, String>()
        val tariffs = ArrayList<TariffEntity>()
        val shortListIds = ArrayList<Int>()

        // Elements of any type other than object or array are skipped, as is any entry whose id is
        // missing and read as -1. Names are trimmed, and a later duplicate id overwrites the
        // earlier name, so [[5, " Eco "]] maps 5 to "Eco".
        json.optJSONArray("names")?.let { namesArr ->
            for (i in 0 until namesArr.length()) {
                val element = namesArr.opt(i)
                if (element is JSONObject) {
                    // object form: {"id": ..., "name": ...}
                    val serviceId = element.optInt("id", -1)
                    val name = element.optString("name")
                    if (serviceId != -1) {
                        serviceNames[serviceId] = name.trim()
                    }
                } else if (element is JSONArray) {
                    // array form: [id, name]
                    val serviceId = element.optInt(0, -1)
                    val name = element.optString(1)
                    if (serviceId != -1) {
                        serviceNames[serviceId] = name.trim()
                    }
                }
            }
        }

        // Each car_classes element must itself be an array, because getJSONArray throws for
        // anything else and nothing here catches it. Item 0 picks the layout: 0 means the full
        // positional record, and any other value means the short one.
        json.optJSONArray("car_classes")?.let { carClassesArr ->
            for (i in 0 until carClassesArr.length()) {
                carClassesArr.getJSONArray(i).apply {
                    if (optInt(0) == 0) {
                        // Full entry: every field is read by its position in the array
                        val pakCategoryId = optInt(24, -1)
                        // index 25 is read but not used
                        optInt(25)
                        // An unrecognised service code falls back to TGFService.UNKNOWN, so no
                        // car_classes tariff has a null service.
                        val serviceCode = optString(30)
                        val serviceType = TGFService.fromCode(serviceCode) ?: TGFService.UNKNOWN

                        // A full entry whose category id at index 24 equals 18 produces no tariff.
                        // A missing index 24 reads as -1, and that entry is kept.
                        if (pakCategoryId != 18) {
                            // The comma-separated id lists at indexes 15 and 33 keep only items
                            // that parse as Int, so "1,2,x" gives {1, 2} and an empty string gives
                            // an empty set.
                            tariffs.add(
                                TariffEntity(
                                    id = optInt(1),
                                    cityId = optInt(31),
                                    service = serviceType,
                                    name = serviceNames.get(optInt(1)) ?: "",
                                    shortName = optString(13).trim(),
                                    description = optString(12),
                                    category = TariffCategoryMapper.resolveCategory(pakCategoryId, serviceType),
                                    minPrice = optInt(11),
                                    orderBy = optInt(16),
                                    comfortable = optInt(14),
                                    defaultETA = TariffDefaultETAEntity(
                                        delaySupWaiting = optInt(2),
                                        delayTaxiWaiting = optInt(3),
                                        deliveryMinOrder = optInt(4),
                                        onKmMinValue = optInt(5),
                                        onMinMinValue = optInt(6),
                                        onHourMinValue = optInt(7),
                                        onShipingPriceExpenses = optInt(8),
                                        onPriceExpenses = optInt(9),
                                        tariff = optInt(10),
                                    ),
                                    bodyType = TariffBodyType.fromId(optInt(18)),
                                    paidWaitingTariff = TariffPaidWaitingEntity(
                                        optInt(27),
                                        optInt(26),
                                        optInt(28),
                                        optDouble(29),
                                    ),
                                    seatsCount = optInt(17),
                                    length = optDouble(19),
                                    height = optDouble(21),
                                    width = optDouble(22),
                                    depth = optDouble(23),
                                    liftingTons = optDouble(20),
                                    canTakeTypeAutoIds = optString(15).split(",").mapNotNull(String::toIntOrNull).toSet(),
                                    internalCategoryId = pakCategoryId,
                                    requiredOptionsIds = optString(33).split(",").mapNotNull(String::toIntOrNull).toSet(),
                                    optionalTcIds = optInt(34),
                                    isFullVersion = true
                                )
                            )
                        }
                    } else {
                        // Short entry: id, waiting terms, allowed types, service code and city only
                        val serviceCode = optString(8)
                        val serviceType = TGFService.fromCode(serviceCode) ?: TGFService.UNKNOWN
                        // Short entries carry no category id, so the category is resolved from -1
                        // and the service alone. Fields this layout lacks are zero, empty or
                        // UNKNOWN, and isFullVersion false marks the entry.
                        tariffs.add(
                            TariffEntity(
                                id = optInt(1),
                                cityId = optInt(9),
                                service = serviceType,
                                name = serviceNames.get(optInt(1)) ?: "",
                                shortName = "",
                                description = "",
                                category = TariffCategoryMapper.resolveCategory(-1, serviceType),
                                minPrice = 0,
                                orderBy = 0,
                                comfortable = optInt(2),
                                defaultETA = TariffDefaultETAEntity(0, 0, 0, 0, 0, 0, 0, 0, 0),
                                bodyType = TariffBodyType.UNKNOWN,
                                paidWaitingTariff = TariffPaidWaitingEntity(
                                    optInt(5),
                                    optInt(4),
                                    optInt(6),
                                    optDouble(7),
                                ),
                                seatsCount = 0,
                                length = 0.0,
                                height = 0.0,
                                width = 0.0,
                                depth = 0.0,
                                liftingTons = 0.0,
                                canTakeTypeAutoIds = optString(3).split(",")
                                    .mapNotNull(String::toIntOrNull)
                                    .toSet(),
                                internalCategoryId = -1,
                                requiredOptionsIds = emptySet(),
                                optionalTcIds = -1,
                                isFullVersion = false,
                            )
                        )
                    }
                }
            }
        }

        // The short list keeps the first occurrence of each numeric id, in order, and drops blanks
        // and non-numbers. So "3,7,,3,x" gives [3, 7], and a missing key gives an empty list.
        json.optString("ta_short_list")
            .split(",")
            .forEach { idStr ->
                val id = idStr.toIntOrNull()
                if (id != null && id !in shortListIds) {
                    shortListIds.add(id)
                }
            }

        // A forwarding rule applies only when cityId is in its city_from set. For cityId 1,
        // city_from [1, 2], city_to 4 and ta [10], the first tariff with id 10, cityId 4 and the
        // matching service is wrapped in a ForwardedTariffEntity and appended. Ids with no match
        // are ignored.
        json.optJSONArray("intercambiabilidad")?.let { arr ->
            for (i in 0 until arr.length()) {
                // getJSONObject throws for a non-object element, and that exception leaves the
                // method.
                val obj = arr.getJSONObject(i)
                val cityFrom = HashSet<Int>()
                val taList = HashSet<Int>()

                obj.optJSONArray("city_from")?.let { cityArr ->
                    for (j in 0 until cityArr.length()) cityFrom.add(cityArr.optInt(j))
                }
                obj.optJSONArray("ta")?.let { taArr ->
                    for (j in 0 until taArr.length()) taList.add(taArr.optInt(j))
                }

                // There is no fallback here, so an unknown type gives null, which matches none of
                // the car_classes tariffs because their service is never null.
                val serviceType = TGFService.fromCode(obj.optString("type"))
                // When city_to is absent it reads as -1, so the rule only finds tariffs whose
                // cityId is -1.
                val cityTo = obj.optInt("city_to", -1)

                if (cityFrom.contains(cityId)) {
                    taList.forEach { forwardedTaId ->
                        val original = tariffs.find {
                            it.cityId == cityTo && it.id == forwardedTaId && it.service == serviceType
                        }
                        if (original != null) tariffs.add(ForwardedTariffEntity(original))
                    }
                }
            }
        }

        // A reference is matched to its parent by ta_id alone, ignoring city and service. The
        // first non-reference tariff in list order wins, so car_classes tariffs come before
        // later-appended tariffs with the same id, and a reference without a parent is dropped.
        json.optJSONArray("references")?.let { refsArr ->
            for (i in 0 until refsArr.length()) {
                // Any malformed reference entry is skipped as a whole
                try {
                    val refObj = refsArr.getJSONObject(i)
                    // A missing ta_id reads as -1, so the reference survives only if some tariff
                    // has id -1.
                    val parentId = try {
                        refObj.optInt("ta_id", -1)
                    } catch (_: Exception) {
                        continue
                    }

                    val optionsList = ArrayList<Labeled>()
                    // When ta_options is present it must be an array of objects. A malformed entry
                    // throws into the outer catch and drops the whole reference, and an empty
                    // options array becomes a null optionList.
                    if (refObj.has("ta_options")) {
                        val optionsArr = refObj.getJSONArray("ta_options")
                        for (j in 0 until optionsArr.length()) {
                            val opt = optionsArr.getJSONObject(j)
                            val id = opt.optInt("opt_id")
                            optionsList.add(
                                Labeled(
                                    optId = id,
                                    name = opt.optString("name"),
                                    nameKey = opt.optString("name_key")
                                )
                            )
                        }
                    }

                    try {
                        val originalTariff = tariffs.find {
                            it !is ReferenceTariffEntity && it.id == parentId
                        }

                        if (originalTariff != null) {
                            // A missing or unknown ta_type falls back to UNKNOWN_DELIVERY, and the
                            // category is then resolved from -1 with that service.
                            val refService = TGFService.fromCode(refObj.optString("ta_type")) ?: TGFService.UNKNOWN_DELIVERY
                            // In the entity below, an img_id that is -1 or absent becomes a null
                            // imageId, and only a switch_to_type of exactly 1 sets onlySniper.
                            val refCategory = -1
                            tariffs.add(
                                ReferenceTariffEntity(
                                    name = refObj.optString("name"),
                                    description = refObj.optString("description"),
                                    shortDescription = refObj.optString("short_description"),
                                    service = refService,
                                    category = TariffCategoryMapper.resolveCategory(refCategory, refService),
                                    nameKey = refObj.optString("name_key"),
                                    descriptionKey = refObj.optString("description_key"),
                                    shortDescriptionKey = refObj.optString("short_description_key"),
                                    onlySniper = refObj.optInt("switch_to_type") == 1,
                                    optionList = if (optionsList.isEmpty()) null else optionsList,
                                    imageId = refObj.optInt("img_id", -1).takeIf { it != -1 },
                                    parentTariff = originalTariff,
                                ),
                            )
                        }
                    } catch (_: Exception) {
                    }
                } catch (_: Exception) {
                }
            }
        }

        // The fastest ids are read after every other tariff exists and are deduplicated like the
        // short list, so "4,9,4" gives [4, 9].
        val fastestTariffIds = ArrayList<Int>()
        json.optString("fastest_tariff_ids").split(",").forEach { idStr ->
            val id = idStr.toIntOrNull()
            if (id != null && id !in fastestTariffIds) {
                fastestTariffIds.add(id)
            }
        }

        // Fastest TA: synthetic tariff with the reserved id 2000000, based on the cheapest listed one
        if (fastestTariffIds.isNotEmpty() && rules.isBonusEnabled) {
            // The filter takes any tariff whose id is listed, whatever its kind, so fastestList
            // can hold more entries than there are ids.
            val fastestList = tariffs.filter { it.id in fastestTariffIds }
            // Among tariffs with equal minPrice, minByOrNull keeps the first one in list order.
            val fastest = fastestList.minByOrNull { it.minPrice }
            // At least two matching tariffs are needed. With ids [4, 9] and prices 300 and 250,
            // the synthetic entry copies tariff 9 with minPrice 250, takes rules.title as its
            // name, and sets both id and optionalTcIds to 2000000.
            if (fastest != null && fastestList.size >= 2) {
                tariffs.add(
                    TariffEntity(
                        id = 2000000,
                        cityId = fastest.cityId,
                        service = fastest.service,
                        name = rules.title,
                        shortName = "",
                        description = "",
                        category = fastest.category,
                        minPrice = fastest.minPrice,
                        orderBy = fastest.orderBy,
                        comfortable = fastest.comfortable,
                        defaultETA = fastest.defaultETA,
                        bodyType = fastest.bodyType,
                        paidWaitingTariff = fastest.paidWaitingTariff,
                        seatsCount = fastest.seatsCount,
                        length = fastest.length,
                        height = fastest.height,
                        width = fastest.width,
                        depth = fastest.depth,
                        liftingTons = fastest.liftingTons,
                        canTakeTypeAutoIds = fastest.canTakeTypeAutoIds,
                        internalCategoryId = fastest.internalCategoryId,
                        requiredOptionsIds = fastest.requiredOptionsIds,
                        optionalTcIds = 2000000,
                        isFullVersion = fastest.isFullVersion
                    )
                )
            }
        }

        // Status and error code come from parseStatus and mapJsonError on the same top-level
        // object, independent of how many tariffs were parsed. car_classes_v and default_type_auto
        // read as 0 when absent.
        return ParsedTariffResponse(
            status = parseStatus(json),
            errorCode = mapJsonError(json),
            carClassesVersion = json.optInt("car_classes_v"),
            defaultClassId = json.optInt("default_type_auto"),
            shortListIds = shortListIds,
            serviceNames = serviceNames,
            tariffs = tariffs,
            fastestTariffIds = fastestTariffIds
        )
    }
}
