package com.zennomex.domain.auth

/**
 * Thrown when social authorization needs more data to be completed.
 */
class IncompleteSocialAuthException(val authData: AuthData) : RuntimeException()
