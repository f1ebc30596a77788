/*
 * Holds a status code, a private message and an optional PendingIntent; ok() returns code 0 with
 * no intent.
 */
package app.order.status

import android.app.PendingIntent

class Status2(
    val statusCode: Int,
    private val statusMessage: String,
    val pendingIntent: PendingIntent?
) {

    companion object {
        fun ok(): Status2 {
            return Status2(statusCode = 0, statusMessage = "Ok", pendingIntent = null)
        }
    }
}
