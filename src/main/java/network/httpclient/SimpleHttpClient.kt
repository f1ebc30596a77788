/*
 * HttpClient variant that passes null as the first constructor argument and forwards the logger
 * and cache validator unchanged.
 */
package network.httpclient

import logging.Logger
import org.json.JSONObject
import validation.ResponseValidator

class SimpleHttpClient(
        logger: Logger,
        cacheValidator: ResponseValidator<JSONObject>?
) : HttpClient(null, logger, cacheValidator)
