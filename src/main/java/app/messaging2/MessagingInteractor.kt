/*
 * Suspending calls for a notification callback and for deleting and refreshing a push token, each
 * returning a StatusResult.
 */
package app.messaging2

import network.result.StatusResult

interface MessagingInteractor {
    suspend fun sendNotificationCallback(type: Int, callbackId: String): StatusResult
    suspend fun deleteToken(userPhone: String, userCode: String, token: String): StatusResult
    suspend fun refreshToken(token: String): StatusResult
}
