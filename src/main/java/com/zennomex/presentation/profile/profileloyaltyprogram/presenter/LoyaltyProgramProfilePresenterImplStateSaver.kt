/*
 * Writes the presenter's animation state and pending privilege tooltip flag into a Bundle under
 * fixed keys, and reads them back in restore. Restore expects a Bundle written by save, because
 * the animation state is cast to a non-null type.
 */
package com.zennomex.presentation.profile.profileloyaltyprogram.presenter

import android.os.Bundle
import com.zennomex.feature.loyaltyprogram.ui.view.profile.LoyaltyProgramProfileAnimationState
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import java.util.HashMap

internal class `LoyaltyProgramProfilePresenterImpl$$StateSaver`<T : LoyaltyProgramProfilePresenterImpl> : Injector.Object<T>() {
    override fun save(target: T, state: Bundle) {
        HELPER.putParcelable(state, "AnimationState", target.animationState)
        HELPER.putBoolean(state, "NeedShowExtraCashbackTooltip", target.isNeedShowExtraCashbackTooltip)
    }

    override fun restore(target: T, savedState: Bundle) {
        target.animationState = HELPER.getParcelable(savedState, "AnimationState") as LoyaltyProgramProfileAnimationState
        target.isNeedShowExtraCashbackTooltip = HELPER.getBoolean(savedState, "NeedShowExtraCashbackTooltip")
    }

    companion object {
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
        /**
         * HELPER does the Bundle reads and writes under this class name. BUNDLERS stays empty, so
         * no custom bundler is registered.
         */
        private val HELPER: InjectionHelper = InjectionHelper("com.zennomex.presentation.profile.profileloyaltyprogram.presenter.LoyaltyProgramProfilePresenterImpl\$\$StateSaver", BUNDLERS)
    }
}
