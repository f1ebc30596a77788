/*
 * Copies CommentPresenterImpl's two @State fields into and out of a Bundle, through one
 * InjectionHelper shared by all instances. save and restore use the same fixed key for each field.
 */
package com.zennomex.presentation.comment.presenter

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector

// The state library finds this saver by its class name.
class `CommentPresenterImpl$$StateSaver`<T : CommentPresenterImpl>: Injector.Object<T>() {

    companion object {
        private val HELPER: InjectionHelper
        private val BUNDLERS: HashMap<String, Bundler<*>>

        init {
            BUNDLERS = HashMap()
            // The bundler map stays empty because both fields are a plain String and Boolean.
            HELPER = InjectionHelper("com.zennomex.presentation.comment.presenter.CommentPresenterImpl\$\$StateSaver", BUNDLERS)
        }
    }

    override fun restore(injectionTarget: T, state: Bundle) {
        // Keys must match those in save; renaming only one side loses that value on recreation.
        injectionTarget.comment = HELPER.getString(state, "Comment")
        injectionTarget.supportRequired = HELPER.getBoolean(state, "SupportRequired")
    }

    override fun save(injectionTarget: T, state: Bundle) {
        HELPER.putString(state, "Comment", injectionTarget.comment)
        HELPER.putBoolean(state, "SupportRequired", injectionTarget.supportRequired)
    }
}
