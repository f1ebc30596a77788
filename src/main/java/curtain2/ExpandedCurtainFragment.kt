/*
 * A curtain that opens fully expanded over a full-height sheet. Dim alpha, content scale and
 * presenter expand or collapse all follow the slide offset.
 */
package curtain2

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.zennomex.core.ui.curtain.ModalCurtainArguments
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.sheet.CurtainSheetCallback as BottomSheetCallbackAdapter
import app.core.view.setUniformScale
import kotlin.math.min

class ExpandedCurtainFragment : BaseCurtainFragment() {

    companion object {
        /**
         * Null arguments leave the fragment without a Bundle, so the base class keeps the
         * content's top padding.
         */
        fun newInstance(arguments: ModalCurtainArguments?) = ExpandedCurtainFragment().apply {
            if (arguments != null) {
                this.arguments = Bundle().apply {
                    putParcelable(BaseCurtainFragment.ARG_ARGUMENTS, arguments)
                }
            }
        }
    }

    override val dimCallback: BottomSheetCallbackAdapter = object : BottomSheetCallbackAdapter() {

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // Alpha is linear in the offset: 0.5 gives 0.15, and full expansion gives 0.3.
            binding.dim.alpha = 0.3f * slideOffset
        }
    }

    override val stateCallback: BottomSheetCallbackAdapter = object : BottomSheetCallbackAdapter() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // Runs on every slide frame, so the presenter hears expand or collapse repeatedly,
            // switching as the sheet crosses 0.76.
            if (slideOffset >= 0.76f) {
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
                // One-shot: once the presenter is re-enabled at STATE_EXPANDED, the callback
                // removes itself.
                bottomSheetBehavior.removeBottomSheetCallback(this)
            }
        }
    }

    override val initialState = BottomSheetBehavior.STATE_EXPANDED

    override val scaleCallback: BottomSheetCallbackAdapter = object : BottomSheetCallbackAdapter() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            try {
                // 1.3157895 is 1/0.76, so scale climbs from 0.9 at offset 0 to 1.0 at 0.76 and
                // stays there; offset 0.38 gives 0.95.
                val scale = 0.9f + min(slideOffset, 0.76f) * 1.3157895f * 0.1f
                bottomSheetView.setUniformScale(scale)
            } catch (ignored: IllegalArgumentException) {
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding.coordinator) {
            // Coordinator and sheet are stretched to MATCH_PARENT after the base setup, so
            // expansion fills the parent.
            layoutParams = layoutParams.apply { this.height = ViewGroup.LayoutParams.MATCH_PARENT }
        }
        with(bottomSheetView) {
            layoutParams = layoutParams.apply { this.height = ViewGroup.LayoutParams.MATCH_PARENT }
        }
    }
}
