/*
 * Turns a header entity into a plain string map and skips any header with a blank name or value.
 */
package headers

import com.zennomex.core.customtabs.domain.AdditionalHeadersEntity

internal object AdditionalHeadersMapper {

    fun toHeaderMap(additionalHeaders: AdditionalHeadersEntity?): Map<String, String>? {
        if (additionalHeaders == null) {
            return null
        }
        // Returns null both for null input and when every header was blank, so callers never
        // receive an empty map.
        return HashMap<String, String>().apply {
            additionalHeaders.headers.forEach {
                if (it.key.isBlank() || it.value.isBlank()) {
                    /* no op */
                } else {
                    this[it.key] = it.value
                }
            }
        }.takeIf { it.isNotEmpty() }
    }
}
