/*
 * Carries a notification's title, body, image link, data map and raw data as a value object whose
 * equality, hash and string form cover all five fields.
 */
package app.notification4

import android.net.Uri

class NotificationPayload(
    val title: String?,
    val body: String?,
    val imageUrl: Uri?,
    val dataMap: Map<String, String>,
    val data: String?
) : NotificationBase() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotificationPayload) return false

        if (title != other.title) return false
        if (body != other.body) return false
        if (imageUrl != other.imageUrl) return false
        // Maps compare by their entries, not by identity.
        if (dataMap != other.dataMap) return false
        return data == other.data
    }

    override fun hashCode(): Int {
        // Each null field hashes as 0 and each step multiplies by 31, so equal payloads give equal
        // hashes.
        var result = title?.hashCode() ?: 0
        result = 31 * result + (body?.hashCode() ?: 0)
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + dataMap.hashCode()
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String ="title:${title}, body:${body}, imageUrl:${imageUrl}, dataMap:${dataMap}, data:${data}"
}
