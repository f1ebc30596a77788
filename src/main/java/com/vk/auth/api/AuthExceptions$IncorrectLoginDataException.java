/*
 * Concrete StatedAuthException that adds no state; its constructor takes the auth state first and
 * reorders both arguments for the superclass.
 */
package com.vk.auth.api;

import com.vk.auth.main.VkAuthState;
import com.vk.superapp.core.api.models.AuthAnswer;

public final class AuthExceptions$IncorrectLoginDataException extends AuthExceptions$StatedAuthException {
    public AuthExceptions$IncorrectLoginDataException(VkAuthState authState, AuthAnswer authAnswer) {
        super(authAnswer, authState);
    }
}
