package ui.recycler

import android.view.View
import android.widget.Toast
import app.ui.util.replaceLongToast

/**
 * A list row that is also a presenter's view: [showMessage] shows the message as a toast, the
 * next message replacing the one on screen.
 */
abstract class BaseViewHolder(
    view: View,
    itemClickListener: ViewHolderCallback
) : DelegateAdapterItem(view, itemClickListener) {

    private var toast: Toast? = null

    open fun showMessage(message: String) {
        toast = itemView.context.replaceLongToast(toast, message)
    }
}
