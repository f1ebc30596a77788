/*
 * Wraps a downloaded file as a successful result, adding an optional content type and file
 * extension, and describes itself by file name and size.
 */
package app.cache4

import java.io.File
import result.SuccessResult
import app.network.ResourceUtils

class CachedFileResponse (
    httpCode: Int,
    response: File,
    private val contentType: ResourceUtils?,
    val fileExtension: String?,
    cache: Boolean = false,
    cacheCreatedTimestamp: Long = -1L
) : SuccessResult<File>(httpCode, response, cache, cacheCreatedTimestamp) {

    override fun toString(): String {
        return "Success cache=$isCached() ${response.name} size=${response.length()}"
    }

}
