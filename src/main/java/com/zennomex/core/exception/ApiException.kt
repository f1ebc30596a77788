/*
 * Throwable that carries a parsed API error response and uses its message.
 */
package com.zennomex.core.exception

class ApiException(val apiErrorResponse: ApiErrorResponse) : Throwable(apiErrorResponse.message)
