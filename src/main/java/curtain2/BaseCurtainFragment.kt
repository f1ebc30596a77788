/*
 * Runs a modal bottom-sheet curtain. Subclasses supply the opening state and four slide or state
 * callbacks. onViewCreated starts the sheet hidden with zero peek height, registers all five
 * callbacks, and moves the sheet to initialState after the content's first height change. Closing
 * hides the sheet. bottomSheetCallback then hands the fragment to a parent
 * ModalCurtainsContainerFragment, and every callback is removed before the view goes.
 */
package curtain2

import android.os.Bundle
import android.view.View
import app.ui.insets.IntentExtras
import com.zennomex.core.ui.curtain.ModalCurtainArguments
import com.zennomex.core.ui.curtain.ModalCurtainsContainerFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import curtain.BaseBottomSheetFragment
import app.sheet.CurtainSheetCallback as BottomSheetCallbackAdapter

abstract class BaseCurtainFragment : BaseBottomSheetFragment() {

    companion object {
        /**
         * Bundle key the subclasses' newInstance factories store ModalCurtainArguments under;
         * onViewCreated reads it back.
         */
        const val ARG_ARGUMENTS = "arg_arguments"
    }

    private val bottomSheetCallback = object : BottomSheetCallbackAdapter() {
        override fun onStateChanged(bottomSheet: View, state: Int) {
            // With peekHeight 0 a collapsed sheet shows nothing, so it counts as closed just like
            // STATE_HIDDEN.
            if (bottomSheetBehavior.peekHeight == 0 && state == BottomSheetBehavior.STATE_COLLAPSED ||
                state == BottomSheetBehavior.STATE_HIDDEN) {
                dismissFromContainer()
            }
        }
    }

    private val layoutChangeListener = object : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            // Acts only when the height changes, for example from 0 to 800 px, then unregisters
            // itself, so initialState is applied once; if the height never changes the sheet stays
            // hidden.
            if (oldBottom - oldTop != bottom - top) {
                v?.removeOnLayoutChangeListener(this)
                bottomSheetBehavior.state = initialState
            }
        }
    }

    private fun handleFrontBottomViewHeight(contentHeight: Int) {
        binding.bsContentHeightStrategy.setHeight(if (shouldAutoHeight) 0 else contentHeight)
    }

    protected abstract val scaleCallback: BottomSheetBehavior.BottomSheetCallback

    protected abstract val dimCallback: BottomSheetBehavior.BottomSheetCallback

    protected abstract val initialState: Int

    protected abstract val stateCallback: BottomSheetBehavior.BottomSheetCallback

    protected abstract val settleCallback: BottomSheetBehavior.BottomSheetCallback

    private fun onCloseClicked(view: View) {
        // A sheet that is already hidden fires no further state change, so the container is told
        // directly; otherwise dismiss() hides it and bottomSheetCallback completes the close.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            dismissFromContainer()
            return
        }

        dismiss()
    }

    private fun dismissFromContainer() {
        // Only a ModalCurtainsContainerFragment parent is told; any other or absent parent makes
        // this a no-op.
        val containerFragment = parentFragment as? ModalCurtainsContainerFragment
        containerFragment?.addFragment(this)
    }

    override fun dismiss() {
        with(bottomSheetBehavior) {
            // Dragging is switched off so the user cannot pull the sheet back while it hides; the
            // superclass dismiss is not called, and the close goes through bottomSheetCallback on
            // STATE_HIDDEN.
            isDraggable = false
            state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /** The sheet may still be settling when the view goes: its callbacks read the view, so they go first. */
    override fun onDestroyView() {
        listOf(bottomSheetCallback, scaleCallback, dimCallback, stateCallback, settleCallback)
            .forEach(bottomSheetBehavior::removeBottomSheetCallback)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onHeightChanged(::handleFrontBottomViewHeight)

        binding.dim.setOnClickListener(::onCloseClicked)
        with(bottomSheetBehavior) {
            // Set before STATE_HIDDEN is requested, because the behavior accepts the hidden state
            // only when hideable.
            isHideable = true
            peekHeight = 0
            state = BottomSheetBehavior.STATE_HIDDEN

            addBottomSheetCallback(bottomSheetCallback)
            addBottomSheetCallback(scaleCallback)
            addBottomSheetCallback(dimCallback)
            addBottomSheetCallback(stateCallback)
            addBottomSheetCallback(settleCallback)
        }
        binding.content.addOnLayoutChangeListener(layoutChangeListener)

        arguments?.let {
            val args = IntentExtras.getParcelableCompat(it, ARG_ARGUMENTS, ModalCurtainArguments::class.java)
            // Top padding is zeroed only when the arguments parse and withContentTopPadding is
            // false; without arguments the padding stays as laid out.
            if (args != null && !args.withContentTopPadding) {
                with(binding.content) {
                    setPadding(paddingLeft, 0, paddingRight, paddingBottom)
                }
            }
        }
    }
}
