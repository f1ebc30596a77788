package com.zennomex.core.exception

/**
 * Error reply of the API: the text to show the user (may be blank).
 */
data class ApiErrorResponse(val message: String)
