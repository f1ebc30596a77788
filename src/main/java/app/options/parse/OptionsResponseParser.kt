/*
 * Turns an options JSON payload into an OptionsResponse that holds plain and countable option
 * entities. parseResponse unwraps a network result and hands successful data to parseOptions. Any
 * other result becomes an ERROR response with empty lists. parseOptions walks the "options" and
 * "options_b" arrays and feeds each item through parseOption, which decodes price, flags and
 * comma-separated id lists. Countable items also get min and max counts. Status and error text
 * come from parseStatus and obtainApiError.
 */
package app.options.parse

import app.options.OptionsResponse
import org.json.JSONArray
import org.json.JSONObject
import payment.network.ResponseMapper
import network.result.NetworkResult as Result2
import result.ResultStatus
import network.result.SuccessResult
import tgf.core.options.domain.entity.CountableOptionEntity
import tgf.core.options.domain.entity.OptionEntity
import tgf.core.options.domain.entity.OptionEntity.PriceEntity
import tgf.core.options.domain.entity.OptionEntity.PriceType
import kotlin.math.abs

class OptionsResponseParser : ResponseMapper() {

    /**
     * Decodes one option object; keys with no explicit default fall back to the org.json defaults
     * of 0 or the empty string.
     */
    private fun parseOption(item: JSONObject): OptionEntity {
        // A missing or non-numeric price reads as 0 and so becomes FREE; for example -3 becomes a
        // multiplier of 3, and 150 becomes an amount of 150.
        val priceInt = item.optInt("price")
        // a negative price means a multiplier
        val price: OptionEntity.PriceEntity = if (priceInt == 0) {
            PriceEntity(0, PriceType.FREE)
        } else if (priceInt < 0) {
            PriceEntity(abs(priceInt), PriceType.MULTIPLIER)
        } else {
            PriceEntity(priceInt, PriceType.AMOUNT)
        }

        val id = item.optInt("id_option")
        // City is -1 when the key is absent.
        val city: Int = item.optInt("city", -1)
        val name = item.optString("name")
        val description = item.optString("description")
        val orderBy = item.optInt("order_by")
        val minIn = item.optInt("added_min_in", 0)

        val disabledTa = item.optString("disabled_ta")
        val disabledTypes = ArrayList<Int>()
        // Splitting "3,x,5" yields {3, 5}. Entries that are not plain integers are skipped,
        // including empty ones and ones with spaces. An empty or missing field therefore gives an
        // empty set, and the same holds for the two lists below.
        for (id in disabledTa.split(',')) {
            val typeId = id.toIntOrNull() ?: continue
            disabledTypes.add(typeId)
        }

        val enabledTa = item.optString("enabled_ta")
        val enabledTypes = ArrayList<Int>()
        for (id in enabledTa.split(',')) {
            val typeId = id.toIntOrNull() ?: continue
            enabledTypes.add(typeId)
        }

        val disabledOptions = item.optString("disable_opt")
        val disabledOptionIds = ArrayList<Int>()
        for (ids in disabledOptions.split(',')) {
            val id = ids.toIntOrNull() ?: continue
            disabledOptionIds.add(id)
        }

        // Only the value 1 sets these flags; 0, 2 or a missing key all give false.
        val hidden = item.optInt("hidden", 0) == 1
        val isDisabled = item.optInt("disabled", 0) == 1
        return OptionEntity(
            id = id,
            cityId = city,
            name = name,
            description = description,
            price = price,
            orderBy = orderBy,
            addedEtaMinutes = minIn,
            disabledTypesAutoIds = disabledTypes.toSet(),
            allowedTypesAutoIds = enabledTypes.toSet(),
            conflictdOptionsIds = disabledOptionIds.toSet(),
            hidden = hidden,
            disabled = isDisabled
        )
    }

    /**
     * Anything other than a SuccessResult with non-null data becomes an ERROR response with empty
     * option lists and the error taken from the result.
     */
    fun parseResponse(response: Result2<JSONObject>): OptionsResponse {
        val okResult = response as? SuccessResult<JSONObject>
        return okResult?.data?.let(::parseOptions)
            ?: OptionsResponse(ResultStatus.ERROR, obtainApiError(response), emptyList(), emptyList())
    }

    fun parseOptions(json: JSONObject): OptionsResponse {
        val optionEntities = ArrayList<OptionEntity>()
        val countableOptionEntities = ArrayList<CountableOptionEntity>()
        // A missing array is skipped and leaves its list empty; getJSONObject throws if an element
        // is not an object.
        val options = json.optJSONArray("options")
        if (options != null) {
            val length = options.length()
            for (i in 0 until length) {
                val item = options.getJSONObject(i)
                val entity = parseOption(item)
                optionEntities.add(entity)
            }
        }
        val optionsB: JSONArray? = json.optJSONArray("options_b")
        if (optionsB != null) {
            val length = optionsB.length()
            for (i in 0 until length) {
                val item = optionsB.getJSONObject(i)
                val original = parseOption(item)
                // For example id_option 7 gives a countable id of 1007, while the wrapped option
                // keeps id 7.
                countableOptionEntities.add(
                    CountableOptionEntity(
                        // ids of countable options are offset by 1000
                        _id = original.id + 1000,
                        option = parseOption(item),
                        minCount = item.optInt("cnt_min"),
                        maxCount = item.optInt("cnt_max")
                    )
                )
            }
        }

        // Status and error are read from the payload itself, even when options were parsed.
        val status = parseStatus(json)
        val message = obtainApiError(json)

        return OptionsResponse(
            status = status,
            error = message,
            options = optionEntities,
            countableOptions = countableOptionEntities
        )
    }
}
