/*
 * Declares three suspending messaging operations: token refresh, notification callback and token
 * deletion, each returning a BaseResult.
 */
package messaging

import core.result.BaseResult

interface MessagingInteractor {
    suspend fun refreshToken(token: String, appsFlyerId: String): BaseResult

    suspend fun sendNotificationCallback(type: Int, callbackId: String): BaseResult

    suspend fun deleteToken(userPhone: String, userCode: String, token: String): BaseResult
}
