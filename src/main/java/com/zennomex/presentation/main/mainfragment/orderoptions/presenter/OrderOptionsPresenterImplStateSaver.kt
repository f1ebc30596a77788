/*
 * Writes two presenter fields into a Bundle and reads them back under the fixed keys "FirstData"
 * and "NewSelectedOptionsIds", so restore only works on bundles that save filled.
 */
package com.zennomex.presentation.main.mainfragment.orderoptions.presenter

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

// Saves and restores the @State fields of OrderOptionsPresenterImpl
class `OrderOptionsPresenterImpl$$StateSaver`<T : OrderOptionsPresenterImpl> : Injector.Object<T>() {

    override fun restore(target: T, source: Bundle?) {
        target.isFirstData = HELPER.getBoolean(source, "FirstData")
        // The element type is erased when the set is serialized, so the cast back to HashSet<Int>
        // cannot be checked.
        @Suppress("UNCHECKED_CAST")
        target.newSelectedOptionsIds = HELPER.getSerializable(source, "NewSelectedOptionsIds") as HashSet<Int>
    }

    /**
     * Keys and value types here must stay in step with restore.
     */
    override fun save(target: T, destination: Bundle?) {
        HELPER.putBoolean(destination, "FirstData", target.isFirstData)
        HELPER.putSerializable(destination, "NewSelectedOptionsIds", target.newSelectedOptionsIds)
    }

    companion object {
        /**
         * Nothing in this class adds entries to this map.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper(
            "com.zennomex.presentation.main.mainfragment.orderoptions.presenter.OrderOptionsPresenterImpl\$\$StateSaver",
            BUNDLERS
        )
    }
}
