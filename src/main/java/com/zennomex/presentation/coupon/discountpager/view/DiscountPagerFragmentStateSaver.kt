/*
 * Saves and restores the fragment's single firstPageArgApplied flag under a fixed key, so a
 * recreated fragment does not send its launch argument to the presenter a second time. The key
 * must be identical in save and restore.
 */
package com.zennomex.presentation.coupon.discountpager.view

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import java.util.HashMap

class `DiscountPagerFragment$$StateSaver`<T : DiscountPagerFragment> :
    Injector.Object<T>() {
    
    override fun restore(target: T, state: Bundle) {
        target.firstPageArgApplied = HELPER.getBoolean(state, "FirstPageArgApplied")
    }
    
    override fun save(target: T, state: Bundle) {
        HELPER.putBoolean(state, "FirstPageArgApplied", target.firstPageArgApplied)
    }
    
    companion object {
        private val HELPER: InjectionHelper
        /**
         * No custom bundlers are registered; only the Boolean helper methods are used.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        
        init {
            HELPER = InjectionHelper(
                "com.zennomex.presentation.coupon.discountpager.view" +
                    ".DiscountPagerFragment\$\$StateSaver",
                BUNDLERS,
            )
        }
    }
}
