package com.zennomex.feature.about.presentation

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

// The class name is looked up by the state library, so it has to stay as it is.
open class `AboutPresenterImpl$$StateSaver`<T : AboutPresenterImpl> : Injector.Object<T>() {
    override fun save(target: T, state: Bundle?) {
        // The key must stay identical in save and restore.
        HELPER.putString(state, "LastAppVersion", target.lastAppVersion)
    }

    override fun restore(target: T, state: Bundle?) {
        target.lastAppVersion = HELPER.getString(state, "LastAppVersion")
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * This string must equal this class's fully qualified name, including the $$StateSaver
         * suffix.
         */
        private val HELPER = InjectionHelper("com.zennomex.feature.about.presentation.AboutPresenterImpl\$\$StateSaver", BUNDLERS)
    }
}
