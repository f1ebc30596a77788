/*
 * Concrete StatedAuthException with no state of its own, passing authState and authAnswer to the
 * superclass in swapped order.
 */
package com.vk.auth.api;

import com.vk.auth.main.VkAuthState;
import com.vk.superapp.core.api.models.AuthAnswer;

public final class AuthExceptions$InvalidRequestException extends AuthExceptions$StatedAuthException {
    public AuthExceptions$InvalidRequestException(VkAuthState authState, AuthAnswer authAnswer) {
        super(authAnswer, authState);
    }
}
