/*
 * Declares the injection targets of the loyalty program feature: two profile fragments, the
 * partial payment block view, the level progress view, the balance history fragment and the level
 * page fragment. Factory builds a component from a single LoyaltyProgramDependencies instance.
 */
package com.zennomex.feature.loyaltyprogram.ui.di

import app.loyalty.ui.LoyaltyLevelView as LevelProgressView
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.partialpaymentblock.view.PartialPaymentBlockViewImpl
import app.loyalty.LoyaltyProgramProfileFragment
import app.loyalty.history.LoyaltyProgramHistoryFragment as LoyaltyProgramBalanceHistoryFragment
import app.loyalty.ui.LoyaltyLevelPageFragment
import app.loyalty.LoyaltyProgramProfileFragment2

interface LoyaltyProgramComponent {
    fun inject(view: LoyaltyProgramProfileFragment)
    fun inject(view: LoyaltyProgramProfileFragment2)
    fun inject(view: PartialPaymentBlockViewImpl)
    fun inject(view: LevelProgressView)
    fun inject(view: LoyaltyProgramBalanceHistoryFragment)
    fun inject(paymentLevelPageFragment: LoyaltyLevelPageFragment)

    interface Factory {
        fun create(dependencies: LoyaltyProgramDependencies): LoyaltyProgramComponent
    }
}
