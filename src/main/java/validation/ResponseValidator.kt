/*
 * Declares a check of whether a response of type T is valid for its cache details.
 */
package validation

import cache.CacheDetails

interface ResponseValidator<T> {
    fun isValid(cacheDetails: CacheDetails, response: T): Boolean
}
