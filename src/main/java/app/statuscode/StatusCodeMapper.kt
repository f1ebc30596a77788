/*
 * Maps a raw code: 0 to 0, 6 to 1, anything else to Int.MAX_VALUE.
 */
package app.statuscode

object StatusCodeMapper {

    fun mapCode(rawCode: Int): Int {
        return when (rawCode) {
            0 -> 0
            6 -> 1
            else -> Int.MAX_VALUE
        }
    }

}
