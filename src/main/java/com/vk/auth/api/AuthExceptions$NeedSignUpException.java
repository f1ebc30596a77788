/*
 * Checked exception bundling a username, a SignUpField list and a sid fixed at construction;
 * unlike the DetailedAuthException subtypes it carries no AuthAnswer.
 */
package com.vk.auth.api;

import java.util.List;

import com.vk.superapp.core.api.models.SignUpField;

public final class AuthExceptions$NeedSignUpException extends Exception {
    private final String sid;
    private final List<SignUpField> signUpFields;
    private final String username;

    public final String getSid() {
        return this.sid;
    }

    public final List<SignUpField> getSignUpFields() {
        return this.signUpFields;
    }

    public final String getUsername() {
        return this.username;
    }

    @SuppressWarnings("unchecked")
    public AuthExceptions$NeedSignUpException(String username, List<? extends SignUpField> signUpFields, String sid) {
        super();
        this.username = username;
        // The cast only narrows the wildcard type; the caller's list object itself is stored, not
        // a copy.
        this.signUpFields = (List<SignUpField>) signUpFields;
        this.sid = sid;
    }
}
