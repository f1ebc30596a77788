/*
 * Unchecked exception that requires a non-null message and passes it to the parent.
 */
package com.zennomex.domain.auth

class AuthFailedException(override val message: String) : RuntimeException(message)
