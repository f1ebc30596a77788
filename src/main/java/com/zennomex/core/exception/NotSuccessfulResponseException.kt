/*
 * Exception with no message or cause; only its type carries meaning.
 */
package com.zennomex.core.exception

class NotSuccessfulResponseException() : Exception()
