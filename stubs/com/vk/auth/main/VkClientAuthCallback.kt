// Stand-in for the missing rest of the social sign-in SDK (com.vk; the tree holds a partial copy, no registry serves it):
// the callback through which the SDK hands a finished sign-in to the app. No sign-in service runs here, so nothing calls it.
package com.vk.auth.main

import com.vk.auth.api.models.AuthResult
import com.vk.silentauth.SilentAuthInfo

interface VkClientAuthCallback {
    /** A sign-in finished with an access token. */
    fun onAuth(authResult: AuthResult) {}

    /** An account signed in on this device was found (sign-in without a password). */
    fun onSilentAuthInfo(info: SilentAuthInfo) {}
}
