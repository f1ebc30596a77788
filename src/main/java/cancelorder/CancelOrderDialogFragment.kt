/*
 * Builder packs four optional strings into the fragment's arguments bundle under the private keys.
 * onCreateDialog reads them back to build an AlertDialog whose positive button calls onConfirmed
 * and whose negative button calls onCancelled on whatever listener is set at tap time.
 */
package cancelorder

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

/**
 * Asks whether to cancel the order or to keep waiting: the cancel button reports onConfirmed, the
 * continue button onCancelled. The texts travel in the arguments; the host sets the listener
 * again when the dialog is re-created.
 */
class CancelOrderDialogFragment : DialogFragment() {

    interface Listener {
        fun onConfirmed()

        fun onCancelled()
    }

    /**
     * Held only in memory, not in the arguments. After re-creation it stays null until setListener
     * is called again, and until then button taps reach no one.
     */
    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireArguments throws when the fragment was not made through Builder.build or given
        // arguments some other way. A key left null in the Builder is read back as null.
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(KEY_TITLE))
            .setMessage(args.getString(KEY_DESCRIPTION))
            .setPositiveButton(args.getString(KEY_CANCEL_TEXT)) { _, _ -> listener?.onConfirmed() }
            .setNegativeButton(args.getString(KEY_CONTINUE_TEXT)) { _, _ -> listener?.onCancelled() }
            .create()
    }

    class Builder {
        private var title: String? = null
        private var description: String? = null
        private var cancelButtonText: String? = null
        private var continueButtonText: String? = null

        fun setTitle(title: String?) = apply { this.title = title }

        fun setDescription(description: String?) = apply { this.description = description }

        fun setCancelButtonText(text: String?) = apply { cancelButtonText = text }

        fun setContinueButtonText(text: String?) = apply { continueButtonText = text }

        fun build() = CancelOrderDialogFragment().apply {
            arguments = bundleOf(
                KEY_TITLE to title,
                KEY_DESCRIPTION to description,
                KEY_CANCEL_TEXT to cancelButtonText,
                KEY_CONTINUE_TEXT to continueButtonText
            )
        }
    }

    /**
     * build writes these keys and onCreateDialog reads them; renaming one side alone makes the
     * dialog read nulls.
     */
    private companion object {
        const val KEY_TITLE = "key_title"
        const val KEY_DESCRIPTION = "key_description"
        const val KEY_CANCEL_TEXT = "key_cancel_text"
        const val KEY_CONTINUE_TEXT = "key_continue_text"
    }
}
