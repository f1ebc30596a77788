/*
 * Concrete StatedAuthException adding no fields; callers tell it apart only by type, reading the
 * inherited AuthAnswer and VkAuthState.
 */
package com.vk.auth.api;

import com.vk.auth.main.VkAuthState;
import com.vk.superapp.core.api.models.AuthAnswer;

public final class AuthExceptions$NeedValidationException extends AuthExceptions$StatedAuthException {
    public AuthExceptions$NeedValidationException(VkAuthState authState, AuthAnswer authAnswer) {
        super(authAnswer, authState);
    }
}
