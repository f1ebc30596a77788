/*
 * Abstract checked-exception base that stores an AuthAnswer given at construction and exposes it
 * through getAuthAnswer; it sets no message or cause.
 */
package com.vk.auth.api;

import com.vk.superapp.core.api.models.AuthAnswer;

public abstract class AuthExceptions$DetailedAuthException extends Exception {
    private final AuthAnswer authAnswer;

    public final AuthAnswer getAuthAnswer() {
        return this.authAnswer;
    }

    public AuthExceptions$DetailedAuthException(AuthAnswer authAnswer) {
        super();
        this.authAnswer = authAnswer;
    }
}
