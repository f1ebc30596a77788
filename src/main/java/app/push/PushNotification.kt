/*
 * Carries a received push notification's title, body, image Uri, string data map and optional raw
 * data string; toString prints all five fields.
 */
package app.push

import android.net.Uri

data class PushNotification(
    val title: String?,
    val body: String?,
    val imageUrl: Uri?,
    val dataMap: Map<String, String>,
    val data: String? = null
) : PushMessage() {

    override fun toString(): String =
        "title:$title, body:$body, imageUrl:$imageUrl, dataMap:$dataMap, data:$data"
}
