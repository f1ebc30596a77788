/*
 * Copies three presenter fields into a Bundle and back under fixed string keys, so
 * hasChangePaymentType, isDataStateFirstAppear and lastNotNullFailedToPayAmount survive state
 * saving; save and restore must use the same keys.
 */
package com.zennomex.presentation.main.mainfragment.postpayment.presenter

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

class `PostPaymentDialogPresenterImpl$$StateSaver`<T : PostPaymentDialogPresenterImpl> : Injector.Object<T>() {

    override fun restore(postPaymentDialogPresenterImpl: T, bundle: Bundle) {
        postPaymentDialogPresenterImpl.hasChangePaymentType = HELPER.getBoolean(bundle, "HasChangePaymentType")
        postPaymentDialogPresenterImpl.isDataStateFirstAppear = HELPER.getBoolean(bundle, "DataStateFirstAppear")
        // Boxed-int accessors are used here because the field is a nullable Int.
        postPaymentDialogPresenterImpl.lastNotNullFailedToPayAmount = HELPER.getBoxedInt(bundle, "LastNotNullFailedToPayAmount")
    }

    override fun save(postPaymentDialogPresenterImpl: T, bundle: Bundle) {
        HELPER.putBoolean(bundle, "HasChangePaymentType", postPaymentDialogPresenterImpl.hasChangePaymentType)
        HELPER.putBoolean(bundle, "DataStateFirstAppear", postPaymentDialogPresenterImpl.isDataStateFirstAppear)
        HELPER.putBoxedInt(bundle, "LastNotNullFailedToPayAmount", postPaymentDialogPresenterImpl.lastNotNullFailedToPayAmount)
    }

    companion object {

        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is named after the presenter class plus the StateSaver suffix, and its
         * bundler map stays empty, so no custom bundlers are registered.
         */
        private val HELPER = InjectionHelper(PostPaymentDialogPresenterImpl::class.java.name + "\$\$StateSaver", BUNDLERS)
    }
}
