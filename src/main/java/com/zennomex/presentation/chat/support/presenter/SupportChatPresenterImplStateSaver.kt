/*
 * Saves SupportChatPresenterImpl's openFrom as a Serializable under "openFrom" and its nullable
 * orderId as a boxed Long under "OrderId", then reads both back under the same keys through an
 * InjectionHelper.
 */
package com.zennomex.presentation.chat.support.presenter

import android.os.Bundle
import com.zennomex.presentation.entity.SupportScreenNewArgs
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import java.util.HashMap

open class `SupportChatPresenterImpl$$StateSaver`<T : SupportChatPresenterImpl> : Injector.Object<T>() {

    override fun restore(res: T, bundle: Bundle) {
        // Casting to the non-null Source2 throws when the bundle has no value under "openFrom", so
        // restore expects a bundle that save has filled. A null orderId survives as null through
        // the boxed getter.
        res.openFrom = HELPER.getSerializable(bundle, "openFrom") as SupportScreenNewArgs.Source2
        res.orderId = HELPER.getBoxedLong(bundle, "OrderId")
    }

    override fun save(target: T, bundle: Bundle) {
        HELPER.putSerializable(bundle, "openFrom", target.openFrom)
        HELPER.putBoxedLong(bundle, "OrderId", target.orderId)
    }

    companion object {

        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
        private val HELPER = InjectionHelper(
            "com.zennomex.presentation.chat.support.presenter.SupportChatPresenterImpl\$\$StateSaver",
            BUNDLERS
        )
    }
}
