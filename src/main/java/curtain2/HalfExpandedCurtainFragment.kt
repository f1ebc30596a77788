/*
 * A curtain that opens at STATE_HALF_EXPANDED, 76% of the parent's height, and goes fully expanded
 * through expand(). The 0.76 thresholds in its dim, scale and presenter callbacks equal
 * halfExpandedRatio, so each of them changes course at that same offset.
 */
package curtain2

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import app.core.view.setUniformScale
import com.zennomex.core.ui.curtain.ModalCurtainArguments
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.math.min
import curtain.ContentCurtainFragment
import app.sheet.CurtainSheetCallback as BottomSheetCallbackAdapter

class HalfExpandedCurtainFragment : BaseCurtainFragment(), ContentCurtainFragment {

    companion object {
        fun newInstance(arguments: ModalCurtainArguments?) =
            HalfExpandedCurtainFragment().apply {
                if (arguments != null) {
                    this.arguments = Bundle().apply {
                        putParcelable(BaseCurtainFragment.ARG_ARGUMENTS, arguments)
                    }
                }
            }
    }

    private val interpolator = AccelerateInterpolator()

    override val dimCallback: BottomSheetCallbackAdapter = object : BottomSheetCallbackAdapter() {

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // Two-stage dim: linear up to 0.2 at 0.76, then 0.2 plus up to 0.1 eased by
            // AccelerateInterpolator. Offset 0.38 gives 0.1; offset 0.88 gives t 0.5,
            // interpolation 0.25 and alpha 0.225.
            val alpha = if (slideOffset > 0.76f) {
                0.2f + (interpolator.getInterpolation((slideOffset - 0.76f) / (1 - 0.76f))) * 0.10000001f
            } else {
                (slideOffset / 0.76f) * 0.2f
            }
            binding.dim.alpha = alpha
        }
    }

    override val stateCallback: BottomSheetCallbackAdapter = object : BottomSheetCallbackAdapter() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // Checked on each slide frame: the presenter expands above the 0.76 offset and
            // collapses below it.
            if (slideOffset >= 0.76f) {
                presenter?.expand()
            } else {
                presenter?.collapse()
            }
        }
    }

    override val settleCallback: BottomSheetCallbackAdapter = object : BottomSheetCallbackAdapter() {
        override fun onStateChanged(bottomSheet: View, state: Int) {
            // Both the half and the full state re-enable the presenter, since the sheet may settle
            // at either; the callback then unregisters itself.
            if (presenter?.isDisabled() == true && (state == BottomSheetBehavior.STATE_HALF_EXPANDED || state == BottomSheetBehavior.STATE_EXPANDED)) {
                presenter?.setDisabled(false)
                bottomSheetBehavior.removeBottomSheetCallback(this)
            }
        }
    }

    override val initialState = BottomSheetBehavior.STATE_HALF_EXPANDED

    override val scaleCallback: BottomSheetCallbackAdapter = object : BottomSheetCallbackAdapter() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            try {
                // Same curve as the full curtain: 0.9 at offset 0 up to 1.0 at 0.76, then flat, so
                // growth stops at the half-expanded offset.
                val scale = 0.9f + min(slideOffset, 0.76f) * 1.3157895f * 0.1f
                bottomSheetView.setUniformScale(scale)
            } catch (ignored: IllegalArgumentException) {
            }
        }
    }

    override fun expand() {
        // Requests full expansion; the dim callback then moves alpha from 0.2 toward 0.3.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding.coordinator) {
            layoutParams = layoutParams.apply { this.height = ViewGroup.LayoutParams.MATCH_PARENT }
        }
        with(bottomSheetView) {
            layoutParams = layoutParams.apply { this.height = ViewGroup.LayoutParams.MATCH_PARENT }
        }
        // Set synchronously here, before the first layout pass fires the base layout listener that
        // applies STATE_HALF_EXPANDED.
        bottomSheetBehavior.halfExpandedRatio = 0.76f
    }
}
