/*
 * Saves GlobalMainPresenterImp.isFirstStart into a Bundle under the key FirstStart and restores it
 * from there through the state library's InjectionHelper, so restore reads back exactly the key
 * that save writes.
 */
package com.zennomex.presentation.main

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import java.util.HashMap

class `GlobalMainPresenterImp$$StateSaver`<T : GlobalMainPresenterImp> : Injector.Object<T>() {

    override fun restore(target: T, state: Bundle) {
        target.isFirstStart = HELPER.getBoolean(state, "FirstStart")
    }

    override fun save(target: T, state: Bundle) {
        HELPER.putBoolean(state, "FirstStart", target.isFirstStart)
    }

    companion object {
        /**
         * The map stays empty; a plain boolean needs no custom bundler.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()

        private val HELPER = InjectionHelper(
            "com.zennomex.presentation.main.GlobalMainPresenterImp\$\$StateSaver",
            BUNDLERS
        )
    }
}
