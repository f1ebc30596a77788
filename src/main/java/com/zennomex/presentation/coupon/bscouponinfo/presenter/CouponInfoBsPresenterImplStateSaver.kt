/*
 * Copies needReloadCoupons of a CouponInfoBsPresenterImpl into a Bundle and back under the key
 * "NeedReloadCoupons" as a boxed Boolean, so a null value comes back as null; save and restore
 * must keep using the same key.
 */
package com.zennomex.presentation.coupon.bscouponinfo.presenter

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

class `CouponInfoBsPresenterImpl$$StateSaver`<T : CouponInfoBsPresenterImpl> : Injector.Object<T>() {

    companion object {
        private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap()
        private val HELPER = InjectionHelper("com.zennomex.presentation.coupon.bscouponinfo.presenter.CouponInfoBsPresenterImpl\$\$StateSaver", BUNDLERS)
    }

    override fun restore(target: T, state: Bundle) {
        target.needReloadCoupons = HELPER.getBoxedBoolean(state, "NeedReloadCoupons")
    }

    override fun save(target: T, state: Bundle) {
        HELPER.putBoxedBoolean(state, "NeedReloadCoupons", target.needReloadCoupons)
    }

}
