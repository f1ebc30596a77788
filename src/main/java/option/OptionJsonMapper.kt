/*
 * Turns a network JSON response into an OptionsResponseState holding plain options and countable
 * options. parseResponse takes the JSON only from a SuccessResult and otherwise builds an ERROR
 * state whose message comes from the inherited mapResponse. parseOptions reads the "options" and
 * "options_b" arrays, sends each element through parseOption, and takes the status and remaining
 * response data from the inherited parseStatus and mapJson. parseOption holds the field-by-field
 * rules, including how a signed price becomes a price type.
 */
package option

import app.options.OptionsResponseState
import app.tips.mapper.BaseResponseMapper
import network.result.NetworkResult
import network.result.ResultStatus
import network.result.SuccessResult
import org.json.JSONObject
import tgf.core.options.domain.entity.CountableOptionEntity
import tgf.core.options.domain.entity.OptionEntity

class OptionJsonMapper: BaseResponseMapper() {

    fun parseResponse(result: NetworkResult<JSONObject>): OptionsResponseState {
        // A failed result and a success with null data both fall to the error branch.
        val data = (result as? SuccessResult)?.data
        return if (data != null) {
            parseOptions(data)
        } else {
            OptionsResponseState(ResultStatus.ERROR, mapResponse(result), emptyList(), emptyList())
        }
    }

    fun parseOptions(json: JSONObject): OptionsResponseState {
        val options = ArrayList<OptionEntity>()
        val optionsB = ArrayList<CountableOptionEntity>()

        // A missing or non-array "options" key is skipped, which leaves the list empty; an element
        // that is not an object makes getJSONObject throw.
        json.optJSONArray("options")?.also { optionsArray ->
            for (i in 0 until optionsArray.length()) {
                val optJson = optionsArray.getJSONObject(i)
                options.add(parseOption(optJson))
            }
        }

        json.optJSONArray("options_b")?.also { optionsBArray ->
            for (i in 0 until optionsBArray.length()) {
                val optJson = optionsBArray.getJSONObject(i)
                val option = parseOption(optJson)
                // cnt_min and cnt_max read as 0 when absent. For example, id_option 5 becomes id
                // 1005 here, while the wrapped option keeps id 5.
                optionsB.add(
                    CountableOptionEntity(
                        // Countable options get their id offset by 1000
                        id = option.id + 1000,
                        option = parseOption(optJson),
                        countMin = optJson.optInt("cnt_min"),
                        countMax = optJson.optInt("cnt_max")
                    )
                )
            }
        }

        return OptionsResponseState(
            parseStatus(json),
            mapJson(json),
            options,
            optionsB
        )
    }

    private fun parseOption(json: JSONObject): OptionEntity {
        val price = json.optInt("price")
        // Zero means free, a negative value is a multiplier, a positive one a fixed amount
        val priceEntity = when {
            price == 0 -> OptionEntity.PriceEntity(0, OptionEntity.PriceType.FREE)
            // For example, price -3 gives a MULTIPLIER of 3, and 250 gives an AMOUNT of 250.
            price < 0 -> OptionEntity.PriceEntity(-price, OptionEntity.PriceType.MULTIPLIER)
            else -> OptionEntity.PriceEntity(price, OptionEntity.PriceType.AMOUNT)
        }
        // The three id lists are comma-separated strings, so "3,7,x" gives {3, 7}, and a missing
        // key gives an empty string and so an empty set. Missing numeric fields read as 0, except
        // city, which reads as -1; hidden and disabled are true only for exactly 1.
        return OptionEntity(
            id = json.optInt("id_option"),
            cityId = json.optInt("city", -1),
            name = json.optString("name"),
            description = json.optString("description"),
            price = priceEntity,
            sequence = json.optInt("order_by"),
            timeDelta = json.optInt("added_min_in", 0),
            disabledTariffs = json.optString("disabled_ta").split(',').mapNotNull { it.toIntOrNull() }.toSet(),
            enabledTariffs = json.optString("enabled_ta").split(',').mapNotNull { it.toIntOrNull() }.toSet(),
            restrictedOptions = json.optString("disable_opt").split(',').mapNotNull { it.toIntOrNull() }.toSet(),
            hidden = json.optInt("hidden", 0) == 1,
            disabled = json.optInt("disabled", 0) == 1
        )
    }

}
