/*
 * Hosts child content fragments in a full-height bottom sheet and chooses the sheet's peek height,
 * half-expanded ratio and state per child, keyed by the child's fragment tag. Each tagged child
 * that attaches gets a lifecycle observer and a mode, TwoAnchorState by default, in the modes map.
 * Auto-height children wait for their first layout, and other modes are applied at once. Slide,
 * state and layout events recompute currentOffset and pass it to the registered listener. On the
 * first global layout with a non-zero height, the content height is fixed and the enter animation
 * plays, while dismiss hides the sheet and then asks the parent container to remove this fragment.
 */
package com.zennomex.core.ui.curtain.maincurtain

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.sheet.CurtainSheetCallback as SimpleSheetCallback
import com.zennomex.core.ui.curtain.MainCurtainContainerFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import curtain.BaseBottomSheetFragment
import core.BottomSheetState
import curtain.ContentCurtainFragment
import core.BottomSheetCallback as CurtainOffsetListener
import kotlin.math.min
import logging.Logger
import ui.sheet.BottomSheetState as PeekHeightMode
import app.core.mvp.DimensIds
import app.core.resources.ScreenUtils
import app.core.resources.safeChildFragmentManager
import app.core.view.setLayoutHeight
import app.core.view.setUniformScale
import app.core.view.setVisibleState

/**
 * BottomSheet-шторка, режим высоты которой задаётся для каждого дочернего фрагмента по его тегу.
 */
class MainCurtainFragment : BaseBottomSheetFragment(), ContentCurtainFragment {

    companion object {
        private const val DEBUG = false
        /**
         * Distance in pixels over which the fading view goes from opaque to transparent once the
         * sheet rises above its collapsed top.
         */
        private val peekHeightPx = ScreenUtils.dpToPx(64f)

        fun create(): MainCurtainFragment {
            return MainCurtainFragment()
        }
    }

    /**
     * Set by collapse to whether the sheet was half-expanded, read by expand in two-anchor mode to
     * restore that state, and reset to true after expand and dismiss.
     */
    private var wasExpanded = true
    private var shouldBlockBack = false
    /**
     * Stays null until setIsDraggable is called, so expand falls back to draggable in that case.
     */
    private var draggable: Boolean? = null
    private var listener: CurtainOffsetListener? = null
    /**
     * Visible sheet height reported to the listener, recomputed on every slide, state change and
     * child layout.
     */
    private var currentOffset = 0

    /**
     * Lazy because it needs a context, so it must first be read after the fragment is attached,
     * which the layout and sheet callbacks satisfy.
     */
    private val peekOffset: Float by lazy {
        readPeekDimension()
    }

    /**
     * Peek-height mode per child fragment tag, and a tag seen first on attach or layout gets
     * TwoAnchorState.
     */
    private val modes = HashMap<String, PeekHeightMode>()

    private val attachListener = FragmentOnAttachListener { fragmentManager, fragment ->
        registerChildFragment(fragmentManager, fragment)
    }

    private val layoutListener: ViewTreeObserver.OnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        // Runs once: it returns early while either height is zero and removes itself on the first
        // pass where both are positive. For example, a root height of 2000 and peekOffset 100 give
        // a content height of 1900 before the enter animation starts.
        override fun onGlobalLayout() {
            view?.apply {
                val availableHeight = height
                val basePeekPx = computePeekHeight(this)
                if (basePeekPx == 0 || availableHeight == 0) return@apply

                if (DEBUG) Logger.tag("MainCurtain").debug("onGlobalLayout")

                rootViewTreeObserver?.removeOnGlobalLayoutListener(this@MainCurtainFragment.layoutListener)

                val rootPeekPx = computePeekHeight(this)
                val halfStatePeekPx = rootPeekPx * BottomSheetState.HALF_COLLAPSED.ratio
                val safePeekHeight = minOf(halfStatePeekPx.toInt(), basePeekPx)

                val halfExpandedRatio = basePeekPx / rootPeekPx
                binding.content.setLayoutHeight(basePeekPx)

                showEnterScaleAnimation()
            }
        }
    }

    private fun readPeekDimension(): Float {
        return requireContext().resources.getDimension(DimensIds.curtain_top_offset)
    }

    private fun computePeekHeight(rootView: View): Int =
        (rootView.height - peekOffset).toInt()

    private val sheetCallback = object : SimpleSheetCallback() {
        private var lastState: Int? = null

        // Fades binding.fadingView as the sheet top moves above the collapsed top, which is root
        // height minus the usable height times the COLLAPSED ratio. A sheet top half of
        // peekHeightPx above that line gives alpha 0.5, a full peekHeightPx or more gives 0, and
        // any position at or below it gives 1.
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            view?.let {
                val bounds = IntArray(2)
                bottomSheet.getLocationOnScreen(bounds)
                val viewTop = bounds[1]
                val collapsedTop = it.height - (it.height - peekOffset) * BottomSheetState.COLLAPSED.ratio
                val yOffset = viewTop < collapsedTop

                binding.fadingView.alpha =
                    if (yOffset) 1f - min((collapsedTop - viewTop) / peekHeightPx, 1f) else 1f
                // Offset is the root view's bottom minus the sheet's on-screen top.
                currentOffset = it.bottom - viewTop
                listener?.onHeightChanged(currentOffset)
            }
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            super.onStateChanged(bottomSheet, newState)
            lastState = newState

            view?.let {
                val bounds = IntArray(2)
                bottomSheet.getLocationOnScreen(bounds)
                // Recomputed here as well so the listener gets the settled height after a state
                // change, not only during drags.
                currentOffset = it.bottom - bounds[1]
                listener?.onHeightChanged(currentOffset)
            }

            if (DEBUG) Logger.tag("MainCurtain").debug("onStateChanged $newState $currentOffset")
        }
    }

    private val hideCallback = object : SimpleSheetCallback() {
        // Registered only by dismiss, and turns the finished hide into a removal request to the
        // parent.
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                notifyParentDismissed()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = this.binding
        binding.shadow.setVisibleState(false)
        // The sheet fills the parent, and the visible part is controlled entirely by peek height
        // and half-expanded ratio.
        val container = bottomSheetView.also {
            it.updateLayoutParams {
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        val behavior = bottomSheetBehavior.apply {
            isHideable = false
            skipCollapsed = true
            // With isFitToContents off, the behavior uses halfExpandedRatio for its half-expanded
            // position, which the two-anchor mode relies on.
            isFitToContents = false
        }

        // Starts with peek 0 without animation and the COLLAPSED ratio as half-expanded ratio,
        // before any child mode is known.
        applyBottomSheetState(
            state = BottomSheetBehavior.STATE_HIDDEN,
            peekHeight = 0,
            animatePeekHeight = false,
            skipHalfExpanded = false,
            halfExpandedRatio = BottomSheetState.COLLAPSED.ratio,
            tag = "onViewCreated",
        )

        // Keeps the behavior from adding the system gesture inset to the peek height, so peek
        // values stay as computed.
        behavior.isGestureInsetBottomIgnored = true
        behavior.addBottomSheetCallback(sheetCallback)
        rootViewTreeObserver?.addOnGlobalLayoutListener(layoutListener)

        safeChildFragmentManager?.addFragmentOnAttachListener(attachListener)
    }

    private fun registerChildFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        // Untagged children are ignored, since modes are looked up by tag.
        val tag = fragment.tag ?: return

        fragment.lifecycle.addObserver(CurtainLayoutObserver(this, tag, fragment))

        val contentMode = modes.getOrPut(tag) { PeekHeightMode.TwoAnchorState() }
        // Auto-height needs the child's measured height, so it is applied later by the layout
        // observer instead of here.
        if (contentMode !is PeekHeightMode.AutoHeightState) {
            applyPeekHeightMode(contentMode)
        }
    }

    /**
     * Listens for layout changes of one child fragment's view, and only while that child is
     * between onStart and onStop.
     */
    private class CurtainLayoutObserver(
        private val hostFragment: MainCurtainFragment,
        private val tag: String,
        private val childFragment: Fragment,
    ) : DefaultLifecycleObserver {

        /**
         * Per child instance, so each attached child applies its mode once, on its first layout
         * change.
         */
        private var layoutHandled = false

        private val layoutListener = View.OnLayoutChangeListener { v, left, top, right, bottom, _, _, _, _ ->

            val containerHeight = bottom - top
            val extraBottomSpace = hostFragment.extraBottomSpace
            // Height used for auto mode is the child view's height plus the host's extra bottom
            // space.
            val safeHeight = containerHeight + extraBottomSpace
            val mode = hostFragment.modes.getOrPut(tag) { PeekHeightMode.TwoAnchorState() }

            if (safeHeight > 0) {
                if (DEBUG) Logger.tag("MainCurtain").debug("onLayoutChanged $safeHeight")
                // Posted so the offset is read after this layout pass has placed the container.
                // The offset is container bottom minus sheet top minus container top. The views are
                // taken now: the post may run after the curtain's view is gone (an order's end).
                val container = hostFragment.binding.contentContainer
                val sheet = hostFragment.bottomSheetView
                container.post {
                    hostFragment.currentOffset = container.bottom - sheet.top - container.top
                    hostFragment.listener?.onHeightChanged(hostFragment.currentOffset)
                }
            }

            if (!layoutHandled) {
                // apply peek per mode only once when content is laid out
                layoutHandled = true
                // On later layouts only the offset is refreshed, so a mode change for an already
                // laid-out child must come through setPeekHeightMode.
                hostFragment.applyPeekHeightMode(mode, safeHeight)
            }
        }

        override fun onStart(owner: LifecycleOwner) {
            childFragment.view?.addOnLayoutChangeListener(layoutListener)
        }

        override fun onStop(owner: LifecycleOwner) {
            childFragment.view?.removeOnLayoutChangeListener(layoutListener)
        }
    }

    private fun notifyParentDismissed() {
        (parentFragment as? MainCurtainContainerFragment)?.removeFragment(this)
    }

    private fun showEnterScaleAnimation() {
        if (DEBUG) Logger.tag("MainCurtain").debug("showEnterScaleAnimation")
        // Enter animation grows the sheet from 90% to full scale in 250 ms, and the exit animation
        // reverses it.
        bottomSheetView.setUniformScale(0.9f)
        bottomSheetView.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(250)
            .setInterpolator(LinearInterpolator())
            .start()
    }

    private fun showExitScaleAnimation() {
        if (DEBUG) Logger.tag("MainCurtain").debug("showExitScaleAnimation")
        bottomSheetView.animate()
            .scaleX(0.9f)
            .scaleY(0.9f)
            .setDuration(250)
            .setInterpolator(LinearInterpolator())
            .start()
    }

    /**
     * Fixed and auto modes always open half-expanded, while two-anchor mode returns to
     * half-expanded only if the sheet was half-expanded when collapse ran. computePeekHeightFor
     * may return null, and the peek is then left unchanged.
     */
    override fun expand() {
        if (DEBUG) Logger.tag("MainCurtain").debug("expand")
        val isFixedPeek = modes[currentFragmentTag] is PeekHeightMode.FixedPeekState

        if (isFixedPeek || modes[currentFragmentTag] is PeekHeightMode.AutoHeightState) {
            applyBottomSheetState(
                state = BottomSheetBehavior.STATE_HALF_EXPANDED,
                peekHeight = computePeekHeightFor(BottomSheetState.HALF_COLLAPSED),
                isDraggable = draggable ?: true,
                tag = "expand",
            )

        } else {
            val expandState = if (wasExpanded) BottomSheetBehavior.STATE_HALF_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED

            applyBottomSheetState(
                state = expandState,
                peekHeight = computePeekHeightFor(BottomSheetState.HALF_COLLAPSED),
                isDraggable = draggable ?: true,
                tag = "expand",
            )

            wasExpanded = true
        }
    }

    /**
     * Shrinks the sheet to the MINIMIZED peek and locks dragging, recording the prior
     * half-expanded state for expand.
     */
    fun collapse() {
        if (DEBUG) Logger.tag("MainCurtain").debug("collapse")
        wasExpanded = bottomSheetBehavior.state == BottomSheetBehavior.STATE_HALF_EXPANDED

        applyBottomSheetState(
            state = BottomSheetBehavior.STATE_COLLAPSED,
            peekHeight = computePeekHeightFor(BottomSheetState.MINIMIZED),
            isDraggable = false,
            tag = "collapse",
        )
    }

    fun setBottomSheetListener(listener: CurtainOffsetListener?) {
        this.listener = listener
    }

    /**
     * Stores the flag so that later calls to expand restore it after collapse has turned dragging
     * off.
     */
    fun setIsDraggable(isDraggable: Boolean) {
        this.draggable = isDraggable
        applyBottomSheetState(
            isDraggable = isDraggable,
            tag = "setIsDraggable"
        )
    }

    fun setPeekHeightMode(fragmentTag: String, mode: PeekHeightMode) {
        val existingMode = modes[fragmentTag]
        // A new mode takes over the old mode's expanded flag, and only a fixed mode for the
        // current tag is applied at once.
        if (existingMode == null || existingMode != mode) {
            if (DEBUG) Logger.tag("MainCurtain").debug("setPeekHeightMode $fragmentTag $mode")
            existingMode?.let { mode.expanded = it.expanded }
            modes[fragmentTag] = mode
            if (mode is PeekHeightMode.FixedPeekState && currentFragmentTag == fragmentTag) {
                applyPeekHeightMode(mode)
            }
        }
    }

    private fun applyPeekHeightMode(state: PeekHeightMode, viewHeight: Int = 0) {
        if (DEBUG) Logger.tag("MainCurtain").debug("applyPeekHeightMode $state $viewHeight")
        when (state) {
            is PeekHeightMode.FixedPeekState -> {
                // Fixed mode collapses to the given peek and skips the half-expanded stop while
                // dragging.
                applyBottomSheetState(
                    state = BottomSheetBehavior.STATE_COLLAPSED,
                    peekHeight = state.peekHeight,
                    skipHalfExpanded = true,
                    halfExpandedRatio = 0.001f,
                    tag = "applyPeekHeightMode"
                )
            }

            is PeekHeightMode.AutoHeightState -> {
                // For example, a height of 800 with contentTopOffset 100 gives a peek of 700, and
                // an unchanged peek is not reapplied, which avoids restarting the peek animation
                // on every layout.
                val peekHeight = viewHeight - contentTopOffset
                if (peekHeight > 0) {
                    if (bottomSheetBehavior.peekHeight != peekHeight) {
                        applyBottomSheetState(
                            state = BottomSheetBehavior.STATE_COLLAPSED,
                            peekHeight = peekHeight,
                            tag = "applyPeekHeightMode"
                        )
                    }
                }
            }

            is PeekHeightMode.TwoAnchorState -> {
                // Two-anchor mode opens half-expanded with the HALF_COLLAPSED peek, using the
                // COLLAPSED ratio for the half-expanded position.
                applyBottomSheetState(
                    state = BottomSheetBehavior.STATE_HALF_EXPANDED,
                    peekHeight = computePeekHeightFor(BottomSheetState.HALF_COLLAPSED),
                    skipHalfExpanded = false,
                    halfExpandedRatio = BottomSheetState.COLLAPSED.ratio,
                    tag = "applyPeekHeightMode"
                )
            }
        }
    }

    /**
     * Returns null before the view exists or when the usable height is not positive. With root
     * 2000, peekOffset 100 and a ratio of 0.5, the result is 950, capped by the content height.
     */
    fun computePeekHeightFor(state: BottomSheetState): Int? {
        val rootView = view ?: return null
        val availableHeight = rootView.height - peekOffset
        if (availableHeight <= 0f) return null

        return minOf((availableHeight * state.ratio).toInt(), binding.content.height)

    }

    private fun applyBottomSheetState(
        state: Int? = null,
        peekHeight: Int? = null,
        animatePeekHeight: Boolean = true,
        skipHalfExpanded: Boolean? = null,
        halfExpandedRatio: Float? = null,
        isDraggable: Boolean? = null,
        tag: String
    ) {
        if (DEBUG) Logger.tag("MainCurtain").debug("updateBsState $tag state = $state, peekHeight = $peekHeight, halfExpandedRatio = $halfExpandedRatio, isDraggable = $isDraggable")

        // Each null argument leaves that behavior setting unchanged, and the state is set last so
        // the move uses the peek and ratio just applied.
        peekHeight?.let { bottomSheetBehavior.setPeekHeight(it, animatePeekHeight) }
        halfExpandedRatio?.let { bottomSheetBehavior.halfExpandedRatio = it.toFloat() }
        skipHalfExpanded?.let { bottomSheetBehavior.skipHalfExpandedWhenDragging = it }
        isDraggable?.let { bottomSheetBehavior.setDraggable(it) }
        state?.let { bottomSheetBehavior.setState(it) }
    }

    override fun onBackPressed(): Boolean {
        // From fully expanded, back steps down one anchor and is consumed. Otherwise the base
        // class handles it only when more than one entry is on the back stack, and with one or
        // none back is not consumed here.
        val bsState = bottomSheetBehavior.state
        if (bsState == BottomSheetBehavior.STATE_EXPANDED) {
            applyBottomSheetState(
                state = if (bottomSheetBehavior.skipHalfExpandedWhenDragging) BottomSheetBehavior.STATE_COLLAPSED else BottomSheetBehavior.STATE_HALF_EXPANDED,
                tag = "back"
            )

            return true
        }

        return if (backStackCount > 1) super.onBackPressed() else false
    }

    override fun shouldBlockBack(): Boolean {
        return shouldBlockBack
    }

    override fun dismiss() {
        if (DEBUG) Logger.tag("MainCurtain").debug("dismiss")
        // An already hidden sheet is removed at once, and otherwise the sheet is made hideable,
        // locked and hidden, with hideCallback removing it once the hidden state is reached while
        // the exit animation runs.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            notifyParentDismissed()
        } else {
            bottomSheetBehavior.isHideable = true
            applyBottomSheetState(
                state = BottomSheetBehavior.STATE_HIDDEN,
                isDraggable = false,
                tag = "dismiss"
            )

            bottomSheetBehavior.addBottomSheetCallback(hideCallback)

            showExitScaleAnimation()
        }

        wasExpanded = true
    }

    override fun onDestroyView() {
        // Detaches the global layout and attach listeners registered in onViewCreated before the
        // view is destroyed.
        rootViewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        childFragmentManager.removeFragmentOnAttachListener(attachListener)
        super.onDestroyView()
    }
}
