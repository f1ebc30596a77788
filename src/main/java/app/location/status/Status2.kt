/*
 * Holds a status code, message and optional pending intent; the factory's ok() builds a code-0
 * status with no intent.
 */
package app.location.status

import android.app.PendingIntent

class Status2(

    val statusCode: Int,

    private val statusMessage: String,

    val pendingIntent: PendingIntent?
) {

    companion object Factory {

        fun ok(): Status2 = Status2(0, "Ok", null)
    }
}
