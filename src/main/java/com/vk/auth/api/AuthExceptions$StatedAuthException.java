/*
 * Adds a VkAuthState to the AuthAnswer kept by DetailedAuthException, forming the middle layer
 * that the validation, login-data and invalid-request exceptions extend.
 */
package com.vk.auth.api;

import com.vk.auth.main.VkAuthState;
import com.vk.superapp.core.api.models.AuthAnswer;

public abstract class AuthExceptions$StatedAuthException extends AuthExceptions$DetailedAuthException {
    private final VkAuthState authState;

    public final VkAuthState getAuthState() {
        return this.authState;
    }

    public AuthExceptions$StatedAuthException(AuthAnswer authAnswer, VkAuthState authState) {
        super(authAnswer);
        this.authState = authState;
    }
}
