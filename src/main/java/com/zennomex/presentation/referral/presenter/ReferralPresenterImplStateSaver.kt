/*
 * Writes the referral presenter's args, description-expanded flag and share-dialog flag into a
 * Bundle and reads them back under the same keys, following the Android State library's Injector
 * contract.
 */
package com.zennomex.presentation.referral.presenter

import android.os.Bundle
import com.zennomex.presentation.entity.ReferralArgs
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

open class `ReferralPresenterImpl$$StateSaver`<T : ReferralPresenterImpl> : Injector.Object<T>() {

    override fun save(impl: T, state: Bundle) {
        HELPER.putParcelable(state, "args", impl.args)
        HELPER.putBoolean(state, "DescriptionExpanded", impl.descriptionExpanded)
        HELPER.putBoolean(state, "ShareDialogFromReferralShown", impl.shareDialogFromReferralShown)
    }

    override fun restore(impl: T, state: Bundle) {
        // The cast relies on args having been saved. save reads the lateinit args unconditionally,
        // so initArgs must have run before any save.
        impl.args = HELPER.getParcelable(state, "args") as ReferralArgs
        impl.descriptionExpanded = HELPER.getBoolean(state, "DescriptionExpanded")
        impl.shareDialogFromReferralShown = HELPER.getBoolean(state, "ShareDialogFromReferralShown")
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()

        private val HELPER = InjectionHelper("com.zennomex.presentation.referral.presenter.ReferralPresenterImpl\$\$StateSaver", BUNDLERS)
    }
}
