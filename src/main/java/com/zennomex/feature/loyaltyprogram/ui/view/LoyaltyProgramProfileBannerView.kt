/*
 * A FrameLayout whose @JvmOverloads constructor covers the standard view signatures. It exposes
 * setState for a referral state and setCallbacks for copying the referral code and retrying the
 * referral load.
 */
package com.zennomex.feature.loyaltyprogram.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import loyalty.profile.LoyaltyProgramProfileBsState

class LoyaltyProgramProfileBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    fun setState(state: LoyaltyProgramProfileBsState.ReferralState) {
    }

    fun setCallbacks(onCopyReferralCodeClick: () -> Unit, onRetryLoadReferralState: () -> Unit) {
    }
}
