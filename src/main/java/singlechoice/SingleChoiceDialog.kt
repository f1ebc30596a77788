/*
 * Bottom-sheet dialog fragment that lists SingleChoiceItem entries and reports the tapped position
 * along with the fragment tag. The Builder stores the items in arguments under key_items,
 * onViewCreated reads them back into a SingleChoiceAdapter, and a click notifies the listener and
 * then dismisses the dialog. The listener comes either from setListener or from a host context
 * that implements ItemSelectedListener.
 */
package singlechoice

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.collections.replaceAll as fillWith
import com.zennomex.core.ui.dialog.singlechoice.SingleChoiceItem
import app.core3.ExternalLinkOpener
import dialog.BaseDialogFragment
import ui.dialog.BottomSheetDialog
import app.ui.insets.IntentExtras
import app.resids.CommonIds
import app.resids.ResLayouts

class SingleChoiceDialog : BaseDialogFragment() {

    /**
     * Kept only in this field, not in arguments, so after the fragment is recreated only a host
     * context implementing the interface supplies it again.
     */
    private var listener: ItemSelectedListener? = null

    interface ItemSelectedListener {
        /**
         * The default body does nothing, so implementers may skip overriding it.
         */
        fun onItemSelected(dialogTag: String?, position: Int) {
        }
    }

    fun setListener(listener: ItemSelectedListener?) {
        this.listener = listener
    }

    /**
     * Any listener set before attach is replaced here by the host context when that
     * implements the interface; otherwise it is kept.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = when {
            context is ItemSelectedListener -> context
            else -> listener
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = BottomSheetDialog.Builder()
        return builder.build(requireContext())
    }

    /**
     * Returning null supplies no dismiss listener to the base class.
     */
    override fun getDismissListener(): BaseDialogFragment.Listener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ResLayouts.dialog_single_choice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments or a missing key give null, which becomes an empty list below.
        val items = arguments?.let { IntentExtras.getParcelableArrayListCompat(it, "key_items", SingleChoiceItem::class.java) }

        view.findViewById<RecyclerView>(CommonIds.recycler_view).apply {
            layoutManager = LinearLayoutManager(view.context)
            adapter = SingleChoiceAdapter(this@SingleChoiceDialog::onItemClick, items ?: emptyList())
        }
    }

    private fun onItemClick(position: Int) {
        // The listener is called before dismissal and gets the tag, so one listener can tell
        // dialogs apart; with no listener, the dialog still dismisses.
        this.listener?.onItemSelected(tag, position)
        ExternalLinkOpener.dismissDialogSafely(this)
    }

    class Builder : BaseDialogFragment.Builder<SingleChoiceDialog>() {

        private val items = ArrayList<SingleChoiceItem>()

        override fun buildArguments(): Bundle {
            return super.buildArguments().apply {
                putParcelableArrayList("key_items", items)
            }
        }

        /**
         * Each build creates a new fragment with a fresh arguments bundle made from the current
         * items.
         */
        override fun build(): SingleChoiceDialog {
            val dialog = SingleChoiceDialog().apply {
                this.arguments = buildArguments()
            }
            return dialog
        }

        /**
         * Fills the builder's list with the given items; call before build, since buildArguments
         * reads the list at that point.
         */
        fun addItems(items: List<SingleChoiceItem>) = apply {
            this.items.fillWith(items)
        }

    }

    companion object
}
