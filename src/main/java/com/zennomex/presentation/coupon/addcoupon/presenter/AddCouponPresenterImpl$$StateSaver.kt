/*
 * Writes the presenter's promoCodeForSend and firstScreenStart into a Bundle under fixed string
 * keys and reads them back under the same keys. A code typed by the user and the cleared
 * first-start flag therefore come back after the presenter is recreated.
 */
package com.zennomex.presentation.coupon.addcoupon.presenter

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import java.util.HashMap

// Generated code from Android State. Do not modify!
class `AddCouponPresenterImpl$$StateSaver`<T : AddCouponPresenterImpl>: Injector.Object<T>() {

	companion object {
		/**
		 * Nothing in this class adds entries to BUNDLERS, so both fields go through the helper's
		 * plain Boolean and String accessors.
		 */
		private val BUNDLERS = HashMap<String, Bundler<*>>()
		private val HELPER = InjectionHelper("com.zennomex.presentation.coupon.addcoupon.presenter.AddCouponPresenterImpl\$\$StateSaver", BUNDLERS)
	}

	override fun restore(impl: T, savedInstanceState: Bundle) {
		impl.firstScreenStart = HELPER.getBoolean(savedInstanceState, "FirstScreenStart")
		impl.promoCodeForSend = HELPER.getString(savedInstanceState, "PromoCodeForSend")
	}

	override fun save(impl: T, outState: Bundle) {
		HELPER.putBoolean(outState, "FirstScreenStart", impl.firstScreenStart)
		HELPER.putString(outState, "PromoCodeForSend", impl.promoCodeForSend)
	}

}
