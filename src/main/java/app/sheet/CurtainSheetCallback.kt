package app.sheet

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * A bottom sheet callback whose methods do nothing, so each curtain callback overrides only the
 * one it needs.
 */
abstract class CurtainSheetCallback : BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(bottomSheet: View, newState: Int) = Unit

    override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
}
