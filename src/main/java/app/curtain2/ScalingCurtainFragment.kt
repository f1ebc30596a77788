/*
 * Curtain variant that opens to full expansion while keeping its inherited layout heights. It
 * scales content linearly across the whole slide and reports expanded or collapsed to the
 * presenter from state changes rather than from the slide offset.
 */
package app.curtain2

import android.view.View
import app.ui.util.setUniformScale
import app.sheet.CurtainSheetCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior

class ScalingCurtainFragment : BaseCurtainFragment() {

    companion object Factory {
        fun create(): ScalingCurtainFragment = ScalingCurtainFragment()
    }

    private val alphaCallback = object : CurtainSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            binding.scrim.alpha = slideOffset * 0.3f
        }
    }

    private val visibilityCallback = object : CurtainSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Every state other than EXPANDED, including DRAGGING and SETTLING, counts as
            // collapsed, so starting to drag a fully open sheet reports onCollapsed at once.
            if (newState == BottomSheetBehavior.STATE_EXPANDED) presenter?.onExpanded() else presenter?.onCollapsed()
        }
    }

    private val stateCallback = object : CurtainSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            presenter?.let {
                // Follows the same one-shot rule: the flag is cleared and the callback
                // unregistered on the first EXPANDED seen while the presenter is waiting.
                if (!it.isAwaitingState) return
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    presenter?.isAwaitingState = false
                    bottomSheetBehavior.removeBottomSheetCallback(this)
                }
            }
        }
    }

    override fun getTargetState() = BottomSheetBehavior.STATE_EXPANDED

    private val scaleCallback = object : CurtainSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            try {
                // Linear over the full range: offset 0.5 gives 0.95, and 1.0 gives full size.
                contentView.setUniformScale(0.9f + slideOffset * 0.1f)
            } catch (e: IllegalArgumentException) { // scale errors are ignored
            }
        }
    }

    override fun getVisibilityCallback() = visibilityCallback

    override fun getStateCallback(): CurtainSheetCallback = stateCallback

    override fun getScaleCallback() = scaleCallback

    override fun getAlphaCallback() = alphaCallback
}
