/*
 * Loads the family parents' scores in one step: a body with query type get_family_parents is
 * built, sent as an encrypted general-group request, and the reply is mapped by FamilyScoreParser
 * into a FamilyScoresResult.
 */
package app.payment.balance

import network.httpclient.HttpClient
import network.httpclient.transform
import app.requests.RequestBodyBuilder
import app.businesscard.FamilyScoreParser
import request.encryption.WithEncryptionRequest
import endpoint.Endpoint.RequestGroup as RequestCategory
import app.settings3.ServiceSource
import app.payment.result.FamilyScoresResult

class FamilyScoreRepository(
    private val networkClient: HttpClient,
    requestsSpecificParams: ServiceSource
) : RequestBodyBuilder(requestsSpecificParams) {
    private val mapper = FamilyScoreParser()

    suspend fun loadParentScores(): FamilyScoresResult {
        val request = buildBody().apply {
            appendString("type_query", "get_family_parents")
            appendInt("zlib", 1)
        }
        val call = WithEncryptionRequest(RequestCategory.GENERAL)
        // The parser is applied through transform on the executed result, the same way the
        // business-card list load maps its reply.
        return networkClient.newBodyRequest(call, request).execute().transform(mapper::parseFamilyScores)
    }
}
