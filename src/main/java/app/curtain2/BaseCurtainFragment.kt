/*
 * Hosts a bottom-sheet curtain that starts hidden with no peek height, moves to a subclass-chosen
 * target state once its layout container first changes height, and reacts when the sheet is
 * hidden. Subclasses supply the target state and four sheet callbacks, which onViewCreated
 * registers after the shared dismiss callback. Closing goes through dismiss, which hides the sheet
 * so that the dismiss callback then runs dismissParentCurtain.
 */
package app.curtain2

import app.curtain.AuctionSetting
import android.os.Bundle
import android.view.View
import app.sheet.CurtainSheetCallback
import com.zennomex.core.ui.curtain.ModalCurtainsContainerFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior

abstract class BaseCurtainFragment : AuctionSetting() {

    /**
     * Full-screen mode forces the content container to zero height; otherwise the container
     * follows each height the presenter reports.
     */
    private fun handleFrontBottomViewHeight(contentHeight: Int) {
        binding.contentContainer.setHeight(if (isFullScreen) 0 else contentHeight)
    }

    protected abstract fun getTargetState(): Int

    protected abstract fun getVisibilityCallback(): BottomSheetBehavior.BottomSheetCallback

    protected abstract fun getStateCallback(): BottomSheetBehavior.BottomSheetCallback

    protected abstract fun getScaleCallback(): BottomSheetBehavior.BottomSheetCallback

    protected abstract fun getAlphaCallback(): BottomSheetBehavior.BottomSheetCallback

    private val dismissCallback = object : CurtainSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // && binds tighter than ||, so this fires on any hide, or on a collapse only while
            // peekHeight is 0, where the collapsed sheet shows nothing.
            if (bottomSheetBehavior.peekHeight == 0 && newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissParentCurtain()
            }
        }
    }

    private fun onCloseClick(view: View) {
        // A scrim tap on an already hidden sheet goes straight to dismissParentCurtain, because
        // setting HIDDEN again would bring no state change for the dismiss callback to see.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            dismissParentCurtain()
        } else {
            dismiss()
        }
    }

    private fun dismissParentCurtain() {
        (parentFragment as? ModalCurtainsContainerFragment)?.addFragment(this)
    }

    override fun dismiss() {
        // Dragging is turned off so the user cannot pull the sheet back while it hides; hiding
        // relies on isHideable being set in onViewCreated.
        bottomSheetBehavior.isDraggable = false
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private val layoutChangeListener = object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // Fires on the first change of height, for example from 0 to 800 once content is
            // measured; the listener then removes itself, so the target state is applied only
            // once.
            if (oldBottom - oldTop != bottom - top) {
                v?.removeOnLayoutChangeListener(this)
                bottomSheetBehavior.state = getTargetState()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.observeContentHeight { handleFrontBottomViewHeight(it) }
        binding.scrim.setOnClickListener { onCloseClick(it) }
        with(bottomSheetBehavior) {
            isHideable = true
            peekHeight = 0
            state = BottomSheetBehavior.STATE_HIDDEN
            addBottomSheetCallback(dismissCallback)
            addBottomSheetCallback(getScaleCallback())
            addBottomSheetCallback(getAlphaCallback())
            addBottomSheetCallback(getVisibilityCallback())
            addBottomSheetCallback(getStateCallback())
        }
        binding.layoutContainer.addOnLayoutChangeListener(layoutChangeListener)
    }
}
