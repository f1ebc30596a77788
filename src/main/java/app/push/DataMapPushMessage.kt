package app.push

/**
 * A data-only push: the message's key/value map, with no notification part.
 */
data class DataMapPushMessage(
    val dataMap: Map<String, String>
) : PushMessage()
