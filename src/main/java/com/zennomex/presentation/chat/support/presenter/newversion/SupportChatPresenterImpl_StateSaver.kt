/*
 * Copies the presenter's four @State fields into a Bundle and back, by string key, through
 * InjectionHelper. restore reads the same keys that save writes, so a key changed on only one side
 * loses that field.
 */
package com.zennomex.presentation.chat.support.presenter.newversion

import android.os.Bundle
import com.zennomex.presentation.entity.SupportScreenNewArgs
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import java.util.HashMap

open class `SupportChatPresenterImpl$$StateSaver`<T : SupportChatPresenterImpl> : Injector.Object<T>() {
    companion object {
        private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap()

        private val HELPER = InjectionHelper("com.zennomex.presentation.chat.support.presenter.newversion.SupportChatPresenterImpl\$\$StateSaver", BUNDLERS)
    }

    override fun restore(target: T, state: Bundle) {
        // The nullable cast lets a null value through, but a stored value of another type throws
        // ClassCastException.
        target.openFrom = HELPER.getSerializable(state, "openFrom") as SupportScreenNewArgs.OpenFrom?
        target.orderId = HELPER.getString(state, "OrderId")
        target.ticketId = HELPER.getString(state, "TicketId")
        target.ticketTitle = HELPER.getString(state, "TicketTitle")
    }

    override fun save(target: T, state: Bundle) {
        HELPER.putSerializable(state, "openFrom", target.openFrom)
        HELPER.putString(state, "OrderId", target.orderId)
        HELPER.putString(state, "TicketId", target.ticketId)
        HELPER.putString(state, "TicketTitle", target.ticketTitle)
    }
}
