/*
 * Copies GarlaLiaActivity.currentChatHashCode into a Bundle under "CurrentChatHashCode" and back,
 * using an InjectionHelper. The activity triggers save and restore through
 * StateSaver.saveInstanceState and restoreInstanceState, so both must use the same key.
 */
package com.zennomex.presentation.chat.driver.view

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import java.util.HashMap

open class `GarlaLiaActivity$$StateSaver`<T : GarlaLiaActivity> : Injector.Object<T>() {

    override fun restore(res: T, bundle: Bundle) {
        res.currentChatHashCode = HELPER.getInt(bundle, "CurrentChatHashCode")
    }

    override fun save(target: T, bundle: Bundle) {
        HELPER.putInt(bundle, "CurrentChatHashCode", target.currentChatHashCode)
    }

    companion object {

        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
        private val HELPER = InjectionHelper(
            "com.zennomex.presentation.chat.driver.view.GarlaLiaActivity\$\$StateSaver",
            BUNDLERS
        )
    }
}
