/*
 * Holds social sign-in flags and the texts shown for it.
 */
package com.zennomex.domain.entity

data class SocialAuthState(
        val isVkConnectEnabled: Boolean,
        val isSberIdEnabled: Boolean,
        val vkConnectAuthButtonText: String,
        val socialAuthText: String?
) {
    /**
     * True when at least one of the two provider flags is on.
     */
    val isSocialAuthEnabled = isVkConnectEnabled || isSberIdEnabled
}
