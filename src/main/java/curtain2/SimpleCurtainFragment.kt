/*
 * A curtain that opens fully expanded but keeps the sheet's own layout height. It scales content
 * linearly and reports expand or collapse from state changes rather than from the slide offset.
 */
package curtain2

import android.os.Bundle
import android.view.View
import com.zennomex.core.ui.curtain.ModalCurtainArguments
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.sheet.CurtainSheetCallback as BottomSheetCallbackAdapter
import app.core.view.setUniformScale

class SimpleCurtainFragment : BaseCurtainFragment() {

    companion object {
        /**
         * Without arguments no Bundle is attached, and the content keeps its top padding.
         */
        fun newInstance(arguments: ModalCurtainArguments?) = SimpleCurtainFragment().apply {
            if (arguments != null) {
                this.arguments = Bundle().apply {
                    putParcelable(BaseCurtainFragment.ARG_ARGUMENTS, arguments)
                }
            }
        }
    }

    override val dimCallback: BottomSheetCallbackAdapter = object : BottomSheetCallbackAdapter() {

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            binding.dim.alpha = 0.3f * slideOffset
        }
    }

    override val stateCallback: BottomSheetCallbackAdapter = object : BottomSheetCallbackAdapter() {
        override fun onStateChanged(bottomSheet: View, state: Int) {
            // Every state other than STATE_EXPANDED, dragging and settling included, reports
            // collapse.
            if (state == BottomSheetBehavior.STATE_EXPANDED) {
                presenter?.expand()
            } else {
                presenter?.collapse()
            }
        }
    }

    override val settleCallback: BottomSheetCallbackAdapter = object : BottomSheetCallbackAdapter() {
        override fun onStateChanged(bottomSheet: View, state: Int) {
            if (presenter?.isDisabled() == true && (state == BottomSheetBehavior.STATE_EXPANDED)) {
                presenter?.setDisabled(false)
                // Re-enables the presenter the first time the sheet reaches STATE_EXPANDED, then
                // unregisters itself.
                bottomSheetBehavior.removeBottomSheetCallback(this)
            }
        }
    }

    override val initialState = BottomSheetBehavior.STATE_EXPANDED

    override val scaleCallback: BottomSheetCallbackAdapter = object : BottomSheetCallbackAdapter() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            try {
                // Linear over the whole range: offset 0.5 gives 0.95, and offset 1 gives 1.0.
                val scale = 0.9f + slideOffset * 0.1f
                bottomSheetView.setUniformScale(scale)
            } catch (ignored: IllegalArgumentException) {
            }
        }
    }
}
