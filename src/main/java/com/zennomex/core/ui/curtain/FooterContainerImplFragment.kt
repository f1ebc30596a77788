/*
 * Shows footer views in a bottom sheet and swaps them only while the sheet is hidden. New content
 * is first stored as pending, then the sheet is sent to hidden. The swap happens once the sheet
 * reports STATE_HIDDEN, and the sheet expands again if there is content. targetState holds the
 * state callers asked for, and syncSheetState applies it only when the presenter is enabled and
 * the sheet is at rest. Each swap reports the container's new height once to the onHeightChanged
 * listener. disabled starts true, so nothing moves until setDisabled(false). bottomSheetBehavior
 * is set in onViewCreated, so sheet calls must come after it.
 */
package com.zennomex.core.ui.curtain

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowInsets
import androidx.fragment.app.Fragment
import bindings.FooterContainerBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import curtains.CurtainPresenter
import app.sheet.CurtainSheetCallback as SheetStateCallback

internal class FooterContainerImplFragment : Fragment(), CurtainPresenter {

    private lateinit var viewBinding: FooterContainerBinding
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    private var hasPendingContent = false
    private var currentContentView: View? = null
    private var pendingContentView: View? = null
    private var pendingLayoutParams: ViewGroup.LayoutParams? = null
    private var heightListener: ((Int) -> Unit)? = null
    /**
     * The state callers want; it can differ from the behavior's actual state while the sheet is
     * moving or disabled.
     */
    private var targetState = BottomSheetBehavior.STATE_HIDDEN
    private var disabled = true

    class LayoutListener(private val v: View, private val fragment: FooterContainerImplFragment) :
        ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Removes itself first, so the height is reported once per content swap rather than on
         * every later layout pass.
         */
        override fun onGlobalLayout() {
            v.viewTreeObserver.removeOnGlobalLayoutListener(this)
            fragment.heightListener?.invoke(v.height)
        }
    }

    override fun onHeightChanged(listener: (Int) -> Unit) {
        heightListener = listener
    }

    override fun setContent(contentView: View, layoutParams: ViewGroup.LayoutParams?) {
        // Passing the view already set, even one still pending, is ignored and does not hide and
        // re-show the sheet.
        if (currentContentView != contentView) {
            showContent(contentView, layoutParams)
        }
    }

    override fun isDisabled() = disabled

    override fun expand() {
        // Checks both the requested and the actual state, so repeated calls do not re-issue a
        // transition already done or under way.
        if (targetState != BottomSheetBehavior.STATE_EXPANDED &&
            bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED
        ) {
            targetState = BottomSheetBehavior.STATE_EXPANDED
            syncSheetState()
        }
    }

    override fun collapse() {
        if (targetState != BottomSheetBehavior.STATE_HIDDEN &&
            bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN
        ) {
            targetState = BottomSheetBehavior.STATE_HIDDEN
            syncSheetState()
        }
    }

    override fun setDisabled(disabled: Boolean) {
        this.disabled = disabled
        // Enabling replays whatever was requested while disabled: a stored swap first, then the
        // wanted sheet state.
        if (!disabled) {
            applyPendingContent()
            syncSheetState()
        }
    }

    override fun clearContent() {
        showContent(null, null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FooterContainerBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBottomSheet()
    }

    override fun applyWindowInsets(insets: WindowInsets) {
        with(viewBinding.content) {
            // Keeps the other paddings and uses the bottom system inset, so footer content sits
            // above the navigation bar.
            setPadding(paddingLeft, paddingTop, paddingRight, insets.systemWindowInsetBottom)
        }
    }

    private fun replaceContent(content: View?, params: ViewGroup.LayoutParams?) {
        with(viewBinding.content) {
            // A null view leaves the container empty, which is how clearContent hides the footer.
            removeAllViews()
            content?.let {
                if (params != null) {
                    addView(it, params)
                } else {
                    addView(it)
                }
            }
        }
        viewBinding.content.viewTreeObserver.addOnGlobalLayoutListener(
            LayoutListener(viewBinding.content, this)
        )
    }

    private fun applyPendingContent() {
        // While the sheet is expanded or moving the swap waits. The sheet callback retries it once
        // STATE_HIDDEN is reached.
        if (!disabled && hasPendingContent && bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            replaceContent(pendingContentView, pendingLayoutParams)
            pendingContentView = null
            pendingLayoutParams = null
            hasPendingContent = false
            // After the swap the sheet is re-targeted to expanded when there is content, so new
            // content slides in from hidden.
            syncSheetState()
            // For example, after showContent targetState is HIDDEN, so the sync above does
            // nothing, and expand then sets EXPANDED and starts the slide-in. After clearContent
            // currentContentView is null and the sheet stays hidden.
            if (currentContentView != null) expand()
        }
    }

    private fun syncSheetState() {
        if (disabled || targetState == bottomSheetBehavior.state) return
        // Dragging or settling states are skipped. The state callback calls back here on each
        // change, so the target is applied once the sheet settles.
        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED &&
            bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN
        ) {
            return
        }
        bottomSheetBehavior.state = targetState
    }

    private fun showContent(contentView: View?, layoutParams: ViewGroup.LayoutParams?) {
        pendingContentView = contentView
        // currentContentView changes at once, not at the swap, so the duplicate check in
        // setContent sees the newest request.
        currentContentView = contentView
        pendingLayoutParams = layoutParams
        hasPendingContent = true
        // Hides the sheet first. If it is already hidden, applyPendingContent swaps straight away.
        collapse()
        applyPendingContent()
    }

    private fun setupBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(viewBinding.bottomSheet)
        bottomSheetBehavior.apply {
            // The sheet moves only in code, and skipCollapsed leaves expanded and hidden as its
            // only resting states.
            isDraggable = false
            isHideable = true
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_HIDDEN
            addBottomSheetCallback(object : SheetStateCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Reaching hidden with content waiting triggers the swap. Any other state
                    // change re-applies the target, catching requests made mid-transition.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN && hasPendingContent) {
                        applyPendingContent()
                    } else {
                        syncSheetState()
                    }
                }
            })
        }
    }
}
