/*
 * Adds MVP message display to a list item holder: each message goes to a long toast that replaces
 * the one shown before.
 */
package app.ui.recycler

import android.view.View
import android.widget.Toast
import app.resids.MvpView
import app.ui.util.replaceLongToast

abstract class BaseItemViewHolder(view: View, itemClickListener: ItemClickListener)
    :
        ItemDelegate(view, itemClickListener),
        MvpView {
    private var m_toast: Toast? = null

    override fun showMessage(message: String) {
        m_toast = itemView.context.replaceLongToast(m_toast, message)
    }
}
