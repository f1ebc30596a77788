/*
 * Turns a tariff-list JSON response into a TariffListState for one city. parseResponse accepts
 * only a successful result with data and hands it to parseTariffs; any other result gives an error
 * state. parseTariffs reads several sections in a fixed order: names, then car_classes into tariff
 * entities, then the short list. After that come intercambiabilidad forwards, references and the
 * fastest-tariff ids. Each later section searches the shared tariffs list built by the earlier
 * ones, so reordering the sections changes which entries can be found. The optional combined
 * fastest tariff is appended last.
 */
package tariff.parser

import app.tariff.category.TariffCategoryMapper
import app.tips.mapper.BaseResponseMapper
import network.result.NetworkResult
import network.result.ResultStatus
import network.result.SuccessResult
import org.json.JSONArray
import org.json.JSONObject
import tariff.rules.TariffRules
import tariff.list2.TariffListState
import tgf.core.constants.TGFService
import tgf.core.tariffs.domain.entity.ForwardedTariffEntity
import tgf.core.tariffs.domain.entity.ReferenceTariffEntity
import tgf.core.tariffs.domain.entity.TariffBodyType
import tgf.core.tariffs.domain.entity.TariffDefaultETAEntity
import tgf.core.tariffs.domain.entity.TariffEntity
import tgf.core.tariffs.domain.entity.TariffPaidWaitingEntity
import vehicle.NamedId

class TariffParser(
    private val rules: TariffRules,
) : BaseResponseMapper() {

    /**
     * Builds the error state with mapResponse from BaseResponseMapper, zero versions and empty
     * collections whenever the result is not a SuccessResult or carries null data.
     */
    fun parseResponse(response: NetworkResult<JSONObject>, cityId: Int): TariffListState {
        return if (response is SuccessResult<JSONObject> && response.data != null) {
            parseTariffs(response.data!!, cityId)
        } else TariffListState(ResultStatus.ERROR, mapResponse(response), 0, 0, emptyList(), emptyMap(), emptyList(), emptyList())
    }

    /**
     * cityId is the city the list is built for; it is used only to pick which intercambiabilidad
     * entries apply.
     */
    fun parseTariffs(json: JSONObject, cityId: Int): TariffListState {

        val tariffNames = HashMap<Int, String>()
        val tariffs = ArrayList<TariffEntity>()
        val shortTariffIds = ArrayList<Int>()
        // Fills tariffNames first so that car_classes can look up each tariff's name. An entry
        // with a missing id (-1) is skipped. A repeated id overwrites the earlier name, so the
        // last one wins.
        json.optJSONArray("names")?.let {
            for (i in 0 until it.length()) {
                when (val nameParam = it.opt(i)) {
                    // Nesne biçimi: {"id": ..., "name": ...}
                    is JSONObject -> {
                        val id = nameParam.optInt("id", -1)
                        val name = nameParam.optString("name")

                        if (id != -1) {
                            tariffNames[id] = name.trim().toString()
                        }
                    }

                    // Dizi biçimi: [id, name]
                    is JSONArray -> {
                        val id = nameParam.optInt(0, -1)
                        val name = nameParam.optString(1)

                        if (id != -1) {
                            tariffNames[id] = name.trim().toString()
                        }
                    }

                    else -> {
                    }
                }
            }
        }
        // car_classes
        json.optJSONArray("car_classes")?.run {
            // Each car_classes element is a positional array whose first value selects the layout.
            for (i in 0 until this.length()) {
                // An element that is not an array makes getJSONArray throw, and nothing here
                // catches it, so the whole parse fails.
                val array = this.getJSONArray(i)
                // optInt returns 0 when index 0 is missing, so such rows are read with the full
                // layout.
                when (array.optInt(0)) {
                    0 -> {
                        val tariffId = array.optInt(1)
                        // This cityId is local to the branch and hides the parameter; the
                        // intercambiabilidad step uses the parameter.
                        val cityId = array.optInt(2)
                        val address = array.optInt(3)
                        val minPrice = array.optInt(4)
                        val orderBy = array.optInt(5)
                        val comfortable = array.optInt(6)
                        val minutesPerKm = array.optInt(7)
                        val waitPrice = array.optInt(8)
                        val waitingFree = array.optInt(9)
                        val timePrice = array.optInt(10)
                        val freeWaitingWaitingMinutes = array.optInt(11)
                        val sname = array.optString(12)
                        val odinakows = array.optString(13)
                        val areaId = array.optInt(14)
                        val geo = array.optString(15)
                        val closestTime = array.optInt(16)
                        val categoryNumber = array.optInt(17)
                        val bodyTypeN = array.optInt(18)
                        val customerPaysCard = array.optDouble(19)
                        val commission = array.optDouble(20)
                        val partnerBonus = array.optDouble(21)
                        val paidWaitingMinutes = array.optDouble(22)
                        val paidWaitingPrice = array.optDouble(23)
                        // A missing index 24 yields -1, which passes the filter below and is
                        // mapped as category -1.
                        val internalCategoryId = array.optInt(24, -1)
                        // 25. alan okunur ama kullanılmaz
                        array.optInt(25)
                        val paidWaitingMinutesByDay = array.optInt(26)
                        val bonus = array.optInt(27)
                        val noCashSlot = array.optInt(28)
                        val commissionPa = array.optDouble(29)
                        val service = array.optString(30)
                        val privilegeId = array.optInt(31)
                        val isHidden = array.optString(33)

                        val seatsCount = array.optInt(34)

                        // An unrecognised or empty service string falls back to
                        // TGFService.DEFAULT.
                        val service_ = TGFService.fromValue(service) ?: TGFService.DEFAULT

                        // 18 numaralı iç kategori listeye alınmaz
                        if (internalCategoryId != 18) {
                            val categoryName = TariffCategoryMapper.categoryOf(internalCategoryId, service_)
                            // The geo and isHidden strings become integer sets: "3,5,x" gives
                            // {3,5}. An empty string splits to a single blank piece that is
                            // dropped, giving an empty set. A tariff id with no entry in names
                            // gets an empty name.
                            val tariff = TariffEntity(
                                tariffId, privilegeId, service_,
                                tariffNames[tariffId] ?: "", odinakows.trim().toString(), sname,
                                categoryName, freeWaitingWaitingMinutes, closestTime, areaId,
                                TariffDefaultETAEntity(cityId, address, minPrice, orderBy, comfortable,
                                    minutesPerKm, waitPrice, waitingFree, timePrice),
                                TariffBodyType.fromId(bodyTypeN),
                                TariffPaidWaitingEntity(bonus, paidWaitingMinutesByDay, noCashSlot, commissionPa),
                                categoryNumber, customerPaysCard, commission, partnerBonus,
                                paidWaitingMinutes, paidWaitingPrice,
                                geo.split(",").mapNotNull { sVal -> sVal.toIntOrNull()?.let { intValue -> intValue } }.toSet(),
                                internalCategoryId,
                                isHidden.split(",").mapNotNull { sVal -> sVal.toIntOrNull()?.let { intValue -> intValue } }.toSet(),
                                seatsCount,
                                true,
                            )
                            tariffs.add(tariff)
                        }
                    }

                    else -> {
                        // Any other first value is a short row of ten positions. Missing detail is
                        // filled with zeros, an all-zero ETA, UNKNOWN body type, internal category
                        // -1 and a final false flag.
                        val tariffId = array.optInt(1)
                        val cityId = array.optInt(2)
                        val address = array.optString(3)
                        val freeWaitingTimePrice = array.optInt(4)
                        val freeWaitingMinutes = array.optInt(5)
                        val freeWaitingPrice = array.optInt(6)
                        val paidWaitingMinutes = array.optDouble(7)
                        val service = array.optString(8)
                        val paidCancelTime = array.optInt(9)

                        val service_ = TGFService.fromValue(service) ?: TGFService.DEFAULT

                        val categoryName = TariffCategoryMapper.categoryOf(-1, service_)
                        // Here the string at index 3 is parsed into the integer set, for example
                        // "10,12" gives {10,12}.
                        val tariff = TariffEntity(
                            tariffId, paidCancelTime, service_,
                            tariffNames[tariffId] ?: "", "", "",
                            categoryName, 0, 0, cityId,
                            TariffDefaultETAEntity(0, 0, 0, 0, 0, 0, 0, 0, 0),
                            TariffBodyType.UNKNOWN,
                            TariffPaidWaitingEntity(freeWaitingMinutes, freeWaitingTimePrice, freeWaitingPrice, paidWaitingMinutes),
                            0, 0.0, 0.0, 0.0, 0.0, 0.0,
                            address.split(",").mapNotNull { sVal -> sVal.toIntOrNull()?.let { intValue -> intValue } }.toSet(),
                            -1, emptySet(), -1, false,
                        )

                        tariffs.add(tariff)
                    }
                }
            }
        }
        // ta_short_list
        val uniqueTaximetro = HashSet<Int>()
        // Keeps the first occurrence of each id in the given order. For example, "4,2,4,x" gives
        // [4,2]; a missing key gives an empty list.
        val ta_short_list = json.optString("ta_short_list")
            .split(",")
            .mapNotNull { sVal -> sVal.toIntOrNull()?.let { intValue -> intValue } }
        if (ta_short_list.isNotEmpty()) {
            for (tId in ta_short_list) {
                if (uniqueTaximetro.add(tId)) {
                    shortTariffIds.add(tId)
                }
            }
        }

        // Seçenekler okunurken hata olursa null döner
        fun parseOptions(jsonObject: JSONObject): ArrayList<NamedId>? {
            // Returns an empty list when ta_options is absent. Any exception while reading it,
            // such as a non-object entry, makes the whole result null.
            var options = ArrayList<NamedId>()
            try {
                if (jsonObject.has("ta_options")) {
                    val optionsArray = jsonObject.getJSONArray("ta_options")
                    for (k in 0 until optionsArray.length()) {
                        val optJson = optionsArray.getJSONObject(k)
                        val optId = optJson.optInt("opt_id")
                        val optName = optJson.optString("name")
                        val optNameKey = optJson.optString("name_key")
                        options.add(NamedId(id = optId, name = optName, nameKey = optNameKey))
                    }
                }
            } catch (e: Exception) {
                return null
            }
            return options
        }

        // intercambiabilidad
        json.optJSONArray("intercambiabilidad")?.let {
            for (i in 0 until it.length()) {
                val jsonObject = it.getJSONObject(i)
                val cityFromList = HashSet<Int>()
                val taList = HashSet<Int>()
                jsonObject.optJSONArray("city_from")?.let { array ->
                    for (j in 0 until array.length()) {
                        val cityIdParsed = array.optInt(j)
                        cityFromList.add(cityIdParsed)
                    }
                }
                jsonObject.optJSONArray("ta")?.let { array ->
                    for (j in 0 until array.length()) {
                        val taIdParsed = array.optInt(j)
                        taList.add(taIdParsed)
                    }
                }
                val typeStr = jsonObject.optString("type")
                val service = TGFService.fromValue(typeStr)
                val cityToId = jsonObject.optInt("city_to", -1)

                // Only entries whose city_from includes this parser's city are applied. For each
                // listed id, the first tariff whose cityId equals city_to and whose id and service
                // match is copied as a ForwardedTariffEntity.
                if (cityFromList.contains(cityId)) {
                    for (targetTaId in taList) {
                        // The search walks the list from the start, so tariffs parsed from
                        // car_classes are found before forwarded copies appended in earlier
                        // iterations.
                        val targetTariff = tariffs.firstOrNull { t ->
                            t.cityId == cityToId && t.id == targetTaId && t.service == service
                        }
                        if (targetTariff != null) {
                            val clonedTariff = ForwardedTariffEntity(targetTariff)
                            tariffs.add(clonedTariff)
                        }
                    }
                }
            }
        }
        // references
        json.optJSONArray("references")?.run {
            // Each reference wraps an existing tariff with its own texts, type and options. A
            // failing element is skipped rather than aborting the parse.
            for (i in 0 until this.length()) {
                try {
                    val jsonObject = this.getJSONObject(i)
                    val taId = try {
                        jsonObject.optInt("ta_id", -1)
                    } catch (e: Exception) {
                        continue
                    }
                    // An options read failure drops this reference entirely.
                    val taOptions = parseOptions(jsonObject) ?: continue
                    // The wrapped tariff must not itself be a reference, so references never nest.
                    // The first non-reference entry with a matching id wins.
                    val originalTariff = tariffs.firstOrNull { it !is ReferenceTariffEntity && it.id == taId }
                    if (originalTariff != null) {
                        // An unrecognised ta_type falls back to UNKNOWN_DELIVERY rather than
                        // DEFAULT.
                        val service = TGFService.fromValue(jsonObject.optString("ta_type")) ?: TGFService.UNKNOWN_DELIVERY
                        val name = jsonObject.optString("name")
                        val desc = jsonObject.optString("description")
                        val short_description = jsonObject.optString("short_description")
                        val category = TariffCategoryMapper.categoryOf(-1, service)
                        val name_key = jsonObject.optString("name_key")
                        val desc_key = jsonObject.optString("description_key")
                        val short_desc_key = jsonObject.optString("short_description_key")
                        // Only the value 1 enables switching; a missing key reads as 0.
                        val switchToType = jsonObject.optInt("switch_to_type") == 1
                        // An empty options list is passed on as null.
                        val finalOptions = if (taOptions.isEmpty()) null else taOptions
                        // A missing img_id and an explicit -1 both give a null image id.
                        val imgId = if (jsonObject.optInt("img_id", -1) != -1) {
                            jsonObject.optInt("img_id", -1)
                        } else {
                            null
                        }

                        tariffs.add(
                            ReferenceTariffEntity(
                                name,
                                desc,
                                short_description,
                                service,
                                category,
                                name_key,
                                desc_key,
                                short_desc_key,
                                switchToType,
                                finalOptions,
                                imgId,
                                originalTariff,
                            ),
                        )
                    }
                } catch (e: Exception) {
                    // Catches failures such as a non-object element from getJSONObject and moves
                    // on to the next index.
                    continue
                }
            }
        }

        val fastestTariffIds = mutableListOf<Int>()
        // Removes repeated ids while keeping their order. For example, "7,9,7" gives [7,9].
        val fastestTariffIdsStrings = json.optString("fastest_tariff_ids")
            .split(",").mapNotNull { sVal -> sVal.toIntOrNull()?.let { intValue -> intValue } }
        for (idStr in fastestTariffIdsStrings) {
            if (!fastestTariffIds.contains(idStr)) {
                fastestTariffIds.add(idStr)
            }
        }

        // The combined tariff is built only when the list is non-empty and the rules enable the
        // feature. The ids are still returned in the state either way.
        if (fastestTariffIds.isNotEmpty() && rules.isFastestTariffEnabled()) {

            // Matches every entry already in the list, including forwarded copies. Two entries
            // with the same id therefore count as two.
            val fastestTariffs = tariffs.filter { fastestTariffIds.contains(it.id) }
            // Ties on minPrice keep the earliest entry in list order.
            val cheapestFastestTariff = fastestTariffs.minByOrNull { it.minPrice }

            // En az iki hızlı tarife varsa en ucuzundan birleşik bir tarife üretilir
            if (cheapestFastestTariff != null && fastestTariffs.size >= 2) {
                // The new entry copies the cheapest matched tariff's fields and takes its name
                // from the rules. It has empty strings in the two text positions and 2000000 in
                // both id positions.
                tariffs.add(
                    TariffEntity(
                        2000000,
                        cheapestFastestTariff.cityId,
                        cheapestFastestTariff.service,
                        rules.getFastestTariffName(),
                        "",
                        "",
                        cheapestFastestTariff.category,
                        cheapestFastestTariff.minPrice,
                        cheapestFastestTariff.orderBy,
                        cheapestFastestTariff.comfortable,
                        cheapestFastestTariff.defaultETA,
                        cheapestFastestTariff.bodyType,
                        cheapestFastestTariff.paidWaitingTariff,
                        cheapestFastestTariff.seatsCount,
                        cheapestFastestTariff.length,
                        cheapestFastestTariff.height,
                        cheapestFastestTariff.width,
                        cheapestFastestTariff.depth,
                        cheapestFastestTariff.liftingTons,
                        cheapestFastestTariff.canTakeTypeAutoIds,
                        cheapestFastestTariff.internalCategoryId,
                        cheapestFastestTariff.requiredOptionsIds,
                        2000000,
                        cheapestFastestTariff.isFullVersion(),
                    ),
                )
            }
        }

        // The status and error come from the inherited parseStatus and mapJson applied to the JSON
        // body, not from the network result. A successful call can therefore still yield an error
        // status.
        return TariffListState(
            status = parseStatus(json),
            error = mapJson(json),
            carClassesVersion = json.optInt("car_classes_v"),
            defaultClassId = json.optInt("default_type_auto"),
            shortListTariffIds = shortTariffIds,
            tariffNames = tariffNames,
            allTariffs = tariffs,
            availableFastestTariffIds = fastestTariffIds,
        )
    }

}
