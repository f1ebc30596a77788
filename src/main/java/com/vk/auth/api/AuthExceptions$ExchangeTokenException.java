/*
 * Concrete DetailedAuthException that adds no state, carrying only the inherited AuthAnswer for
 * callers to inspect.
 */
package com.vk.auth.api;

import com.vk.superapp.core.api.models.AuthAnswer;

public final class AuthExceptions$ExchangeTokenException extends AuthExceptions$DetailedAuthException {
    public AuthExceptions$ExchangeTokenException(AuthAnswer authAnswer) {
        super(authAnswer);
    }
}
