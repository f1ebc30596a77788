/*
 * Maps a nullable Boolean to "1", or to "0" for false and null.
 */
package app.analytics

/**
 * 0 = false
 * 1 = true
 */
internal fun Boolean?.toFlag(): String = boolToFlag(this)

private fun boolToFlag(boolean: Boolean?): String {
    return if (boolean == true) "1" else "0"
}
