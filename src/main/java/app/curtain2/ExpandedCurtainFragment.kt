/*
 * Curtain variant that opens fully expanded and stretches its coordinator and content to the
 * parent's height. Scrim alpha, content scale and the presenter's expanded or collapsed signals
 * all follow the sheet's slide offset.
 */
package app.curtain2

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import app.ui.util.setUniformScale
import app.sheet.CurtainSheetCallback
import com.google.android.material.bottomsheet.BottomSheetBehavior

class ExpandedCurtainFragment : BaseCurtainFragment() {

    companion object Factory {
        fun create(): ExpandedCurtainFragment = ExpandedCurtainFragment()
    }

    private val alphaCallback = object : CurtainSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // Scrim alpha grows linearly with the offset: 0.5 gives 0.15, and full expansion gives
            // 0.3.
            binding.scrim.alpha = slideOffset * 0.3f
        }
    }

    private val visibilityCallback = object : CurtainSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // Runs on every slide event, so the presenter may get repeated onExpanded or
            // onCollapsed calls while the offset stays on one side of 0.76.
            if (slideOffset >= 0.76f) presenter?.onExpanded() else presenter?.onCollapsed()
        }
    }
    private val stateCallback = object : CurtainSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            presenter?.let {
                // Only the first arrival at EXPANDED while the presenter awaits a state clears the
                // flag; the callback then unregisters itself, so later expansions leave the flag
                // alone.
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
                // Scale rises from 0.9 to 1.0 as the offset goes from 0 to 0.76 and stays at 1.0
                // above that; for example, 0.38 gives 0.95.
                contentView.setUniformScale(0.9f + minOf(slideOffset, 0.76f) * (1f / 0.76f) * 0.1f)
            } catch (e: IllegalArgumentException) { /* scale errors are ignored */ }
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
    }
}
