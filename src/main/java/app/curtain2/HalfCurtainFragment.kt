/*
 * Curtain variant that opens half expanded with a 0.76 ratio and can be pushed to full expansion
 * through expand. Scrim alpha, content scale and the presenter's signals follow the slide offset,
 * using the same 0.76 value as their threshold.
 */
package app.curtain2

import app.curtain.ExpandableCurtain
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import androidx.core.view.updateLayoutParams
import app.ui.util.setUniformScale
import app.sheet.CurtainSheetCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior

class HalfCurtainFragment : BaseCurtainFragment(), ExpandableCurtain {

    companion object Factory {
        fun create(): HalfCurtainFragment = HalfCurtainFragment()
    }

    private val interpolator = AccelerateInterpolator()

    private val alphaCallback = object : CurtainSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // Alpha is continuous at 0.76, where both branches give 0.2. Below that point it rises
            // linearly, so 0.38 gives 0.1. Above it, alpha accelerates toward 0.3: 0.88 gives t
            // 0.5, which the default interpolator squares to 0.25, for an alpha of 0.225.
            binding.scrim.alpha = if (slideOffset > 0.76f) {
                0.2f + (0.3f - 0.2f) * interpolator.getInterpolation((slideOffset - 0.76f) / (1f - 0.76f))
            } else {
                0.2f * (slideOffset / 0.76f)
            }
        }
    }

    private val visibilityCallback = object : CurtainSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            if (slideOffset >= 0.76f) presenter?.onExpanded() else presenter?.onCollapsed()
        }
    }

    private val stateCallback = object : CurtainSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            presenter?.let {
                if (!it.isAwaitingState) return
                // Either half or full expansion satisfies the waiting presenter, since expand can
                // carry the sheet past the half state.
                if (newState == BottomSheetBehavior.STATE_HALF_EXPANDED || newState == BottomSheetBehavior.STATE_EXPANDED) {
                    presenter?.isAwaitingState = false
                    bottomSheetBehavior.removeBottomSheetCallback(this)
                }
            }
        }
    }

    override fun getTargetState() = BottomSheetBehavior.STATE_HALF_EXPANDED

    private val scaleCallback = object : CurtainSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            try {
                // Scale reaches 1.0 at offset 0.76 and stays there for every larger offset.
                contentView.setUniformScale(0.9f + minOf(slideOffset, 0.76f) * (1f / 0.76f) * 0.1f)
            } catch (e: IllegalArgumentException) { // scale errors are ignored
            }
        }
    }

    override fun getVisibilityCallback() = visibilityCallback

    override fun getStateCallback(): CurtainSheetCallback = stateCallback

    override fun getScaleCallback() = scaleCallback

    override fun getAlphaCallback() = alphaCallback

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.coordinator.updateLayoutParams { height = ViewGroup.LayoutParams.MATCH_PARENT }
        contentView.updateLayoutParams { height = ViewGroup.LayoutParams.MATCH_PARENT }
        // Set after super.onViewCreated, so the ratio is in place before the layout listener first
        // moves the sheet to HALF_EXPANDED.
        bottomSheetBehavior.halfExpandedRatio = 0.76f
    }

    override fun expand() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
