/*
 * Copies the activity's args into a state Bundle as a Parcelable under the key "args" on save, and
 * reads the same key back into the activity on restore.
 */
package com.zennomex.presentation.onboarding

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import java.util.HashMap

@Suppress("UsePropertyAccessSyntax", "UseSafeCallForExplicitCast")
class `OnboardingActivity$$StateSaver`<T : OnboardingActivity> : Injector.Object<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The bundler map stays empty, so the helper uses only its own Parcelable put and get
         * calls.
         */
        private val HELPER = InjectionHelper("com.zennomex.presentation.onboarding.OnboardingActivity\$\$StateSaver", BUNDLERS)
    }

    override fun restore(target: T, state: Bundle) {
        // This key must match the one written in save.
        target.args = HELPER.getParcelable(state, "args")
    }

    override fun save(target: T, state: Bundle) {
        HELPER.putParcelable(state, "args", target.args)

    }
}
