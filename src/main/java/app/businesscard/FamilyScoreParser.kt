/*
 * Turns a network JSON response into a FamilyScoresResult with one FamilyScoreEntity per element
 * of the "array" field. Each element's "balances" object becomes a SparseIntArray of balance by
 * numeric city id. A non-success result or a null payload gives an ERROR result with an empty
 * list. Status and error details come from the inherited parseStatus, mapJson and mapResponse.
 */
package app.businesscard

import android.util.SparseIntArray
import app.payment.result.FamilyScoresResult
import app.tips.mapper.BaseResponseMapper
import network.result.NetworkResult
import network.result.ResultStatus
import network.result.SuccessResult
import org.json.JSONObject
import tgf.core.payment.domain.entity.family.FamilyScoreEntity

internal class FamilyScoreParser : BaseResponseMapper() {

    fun parseFamilyScores(result: NetworkResult<JSONObject>): FamilyScoresResult {
        return if (result is SuccessResult) {
            result.data?.let {
                val familyScores: MutableList<FamilyScoreEntity> = mutableListOf()
                // A missing "array" only leaves the list empty, while status and error are still
                // read from the payload.
                val familyScoresJson = it.optJSONArray("array")

                familyScoresJson?.let { array ->
                    (0 until array.length()).map { index -> array.getJSONObject(index) }.forEach { json: JSONObject ->
                        val balances = SparseIntArray()
                        json.optJSONObject("balances")?.let { balancesJson ->
                            balancesJson.keys()?.let { keys ->
                                while (keys.hasNext()) {
                                    val cityId = keys.next()
                                    // Keys that are not integers are dropped, so "12" is stored
                                    // under 12 and "abc" is skipped.
                                    cityId.toIntOrNull()?.let { id ->
                                        val balance = balancesJson.optInt(cityId, 0)
                                        balances.append(id, balance)
                                    }
                                }
                            }
                        }
                        // The entity is active only when "active" is exactly 1; an absent field or
                        // any other value gives false.
                        familyScores.add(
                            FamilyScoreEntity(
                                json.optString("phone"),
                                json.optString("name"),
                                balances,
                                json.optInt("active") == 1
                            )
                        )
                    }
                }
                FamilyScoresResult(
                    parseStatus(it),
                    mapJson(it),
                    familyScores
                )
            } ?: FamilyScoresResult(ResultStatus.ERROR, mapResponse(result), listOf())
        } else
            FamilyScoresResult(ResultStatus.ERROR, mapResponse(result), listOf())
    }
}
