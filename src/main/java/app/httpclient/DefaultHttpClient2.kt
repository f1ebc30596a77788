/*
 * An HttpClient2 built with no SSL patch, passing on the logger and the optional cache validator.
 */
package app.httpclient

import app.cache2.CacheValidator
import app.log.TaggedLogger
import org.json.JSONObject

class DefaultHttpClient2(
    logger: TaggedLogger,
    cacheValidator: CacheValidator<JSONObject>?
) : HttpClient2(
    sslPatch = null,
    logger = logger,
    cacheValidator = cacheValidator
)
