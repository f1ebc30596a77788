/*
 * Checked exception holding a BanInfo given at construction, returned unchanged by getBanInfo; it
 * sets no message or cause.
 */
package com.vk.auth.api;

import com.vk.superapp.core.api.models.BanInfo;

public final class AuthExceptions$BannedUserException extends Exception {
    private final BanInfo banInfo;

    public final BanInfo getBanInfo() {
        return this.banInfo;
    }

    public AuthExceptions$BannedUserException(BanInfo banInfo) {
        super();
        this.banInfo = banInfo;
    }
}
