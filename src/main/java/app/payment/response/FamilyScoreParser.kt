/*
 * Parses the family score list into entities holding a parent phone, a name, an active flag and
 * per-key integer balances, returning an ERROR response with an empty list when the result is not
 * a success.
 */
package app.payment.response

import android.util.SparseIntArray
import app.payment.response3.FamilyScoresResponse
import org.json.JSONObject
import payment.network.ResponseMapper
import result.Result2
import result.ResultStatus
import result.SuccessResult
import tgf.core.payment.domain.entity.family.FamilyScoreEntity

class FamilyScoreParser : ResponseMapper() {

    @Suppress("SpellCheckingInspection")
    fun parseFamilyScores(response: Result2<JSONObject>): FamilyScoresResponse {
        if (response is SuccessResult) {
            response.body?.let { result ->
                val list = mutableListOf<FamilyScoreEntity>()
                result.optJSONArray("array")?.also { array ->
                    (0..<array.length()).map { array.getJSONObject(it) }.forEach { item ->
                        val balances = SparseIntArray()
                        // Only integer keys are kept. SparseIntArray.append is fastest for
                        // ascending keys and falls back to put otherwise, so the unspecified key
                        // order of JSONObject still yields a correct array.
                        item.optJSONObject("balances")?.also { balancesJson ->
                            balancesJson.keys()?.forEach { key ->
                                key.toIntOrNull()?.let { balances.append(it, balancesJson.optInt(key, 0)) }
                            }
                        }
                        // isActive is true only when "active" equals 1. Any other value, or a
                        // missing key, gives false.
                        list.add(
                            FamilyScoreEntity(
                                parentPhoneNumber = item.optString("phone"),
                                nameParentForWardItem = item.optString("name"),
                                wardServicesBalances = balances,
                                isActive = item.optInt("active") == 1
                            )
                        )
                    }
                }
                return FamilyScoresResponse(result.parseStatus(), result.parsePaymentError(), list)
            }
        }
        return FamilyScoresResponse(
            status = ResultStatus.ERROR,
            error = response.toPaymentError(),
            scores = emptyList()
        )
    }
}
