/*
 * Saves and restores the presenter's four @State fields to and from a Bundle under fixed string
 * keys; every put in save is paired with a get of the same key in restore. Tab positions go
 * through boxed ints, so null stays distinct from zero, and openType travels as a Parcelable that
 * restore casts back. A key changed on one side only would restore the wrong value.
 */
package com.zennomex.presentation.coupon.discountpager.presenter

import android.os.Bundle
import com.zennomex.presentation.coupon.DiscountOpenType
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import java.util.HashMap

class `DiscountPagerPresenterImpl$$StateSaver`<T : DiscountPagerPresenterImpl> :
    Injector.Object<T>() {
    
    override fun restore(target: T, state: Bundle) {
        target.isFirstStart = HELPER.getBoolean(state, "FirstStart")
        // Can restore null, in which case attachView skips the open-type branches.
        target.openType = HELPER.getParcelable(state, "OpenType") as DiscountOpenType?
        target.tabPosition = HELPER.getBoxedInt(state, "TabPosition")
        target.tabPositionWithBadge = HELPER.getBoxedInt(state, "TabPositionWithBadge")
    }
    
    override fun save(target: T, state: Bundle) {
        HELPER.putBoolean(state, "FirstStart", target.isFirstStart)
        HELPER.putParcelable(state, "OpenType", target.openType)
        HELPER.putBoxedInt(state, "TabPosition", target.tabPosition)
        HELPER.putBoxedInt(state, "TabPositionWithBadge", target.tabPositionWithBadge)
    }
    
    companion object {
        private val HELPER: InjectionHelper
        /**
         * No custom bundlers are registered, so the map stays empty.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        
        init {
            HELPER = InjectionHelper(
                "com.zennomex.presentation.coupon.discountpager.presenter" +
                    ".DiscountPagerPresenterImpl\$\$StateSaver",
                BUNDLERS,
            )
        }
    }
}
