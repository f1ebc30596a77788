package app.payment.balance

import app.httpclient.HttpClient2
import app.httpclient.applyTo
import app.payment.data.BaseRepository
import app.payment.response.FamilyScoreParser
import endpoint.Endpoint.RequestGroup as RequestCategory
import params.RequestsSpecificParams
import app.payment.response3.FamilyScoresResponse

/**
 * Loads parent family scores over a GENERAL-category request and maps the reply with
 * FamilyScoreParser.
 */
class FamilyScoreRepository(
    private val networkClient: HttpClient2,
    requestsSpecificParams: RequestsSpecificParams
) : BaseRepository(requestsSpecificParams) {
    private val mapper = FamilyScoreParser()

    suspend fun loadParentScores(): FamilyScoresResponse {
        val request = createQuery().apply {
            appendString("type_query", "get_family_parents")
            appendInt("zlib", 1)
        }
        val call = createRequestCall(RequestCategory.GENERAL)
        // The reply is not cached, since no cache spec is attached to this request.
        return networkClient.newRequest(call, request).execute().applyTo(mapper::mapParentFamilyScores)
    }
}
