/*
 * Copies the presenter's first-start flag into a Bundle and back, using one key under which save
 * and restore must agree. The helper is keyed by the presenter saver's class name. There are no
 * custom bundlers, so the flag goes through the helper's plain boolean get and put.
 */
package com.zennomex.presentation.rateapp.presenter

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

/**
 * Сохранение и восстановление состояния презентера оценки приложения
 */
class `RateAppPresenterImpl$$StateSaver`<T : RateAppPresenterImpl> : Injector.Object<T>() {

    override fun restore(target: T, state: Bundle) {
        // Overwrites the field's default of true with the stored value.
        target.viewStartedFirstTime = HELPER.getBoolean(state, "ViewStartedFirstTime")
    }

    override fun save(source: T, state: Bundle) {
        HELPER.putBoolean(state, "ViewStartedFirstTime", source.viewStartedFirstTime)
    }
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.zennomex.presentation.rateapp.presenter.RateAppPresenterImpl\$\$StateSaver", BUNDLERS)
    }
}
