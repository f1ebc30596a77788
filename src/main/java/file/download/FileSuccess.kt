/*
 * Successful download result whose data is the saved file, plus its content type and extension;
 * cache defaults to false and the timestamp to -1.
 */
package file.download

import okhttp3.MediaType
import network.result.SuccessResult
import java.io.File

class FileSuccess(
    url: String,
    httpCode: Int,
    response: File,
    private val contentType: MediaType?,
    val fileExtension: String?,
    cache: Boolean = false,
    cacheCreatedTimestamp: Long = -1
) : SuccessResult<File>(url, httpCode, response, cache, cacheCreatedTimestamp) {
    override fun toString(): String {
        return "Success cache=${cache} ${data.name} size=${data.length()}"
    }
}
