/*
 * One-off ViewEvent values for the referral code screen, posted by ReferralCodeViewModel through
 * singleEvents.
 */
package com.zennomex.presentation.auth.referral

import app.core.ui.ViewEvent

sealed class ReferralEffect: ViewEvent {
    object ReferralEffectLoading: ReferralEffect()
    object ReferralEffectIdle: ReferralEffect()
    object ReferralEffectError: ReferralEffect()
    object ReferralEffectClosed: ReferralEffect()
}
