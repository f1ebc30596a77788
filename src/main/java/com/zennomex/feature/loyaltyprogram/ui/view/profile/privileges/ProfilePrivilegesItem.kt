package com.zennomex.feature.loyaltyprogram.ui.view.profile.privileges

/** A privilege row on the loyalty profile: with an icon or with a text badge. */
sealed class ProfilePrivilegesItem(
    open val title: String,
    open val subtitle: String?,
    open val isEnabled: Boolean
)
