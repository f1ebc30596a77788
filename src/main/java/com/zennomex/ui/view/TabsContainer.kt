/*
 * A horizontal tab strip: a RecyclerView of TabsAdapter tabs, a tabFrame indicator that follows
 * the selected tab, and a tabBackground that shifts when the list is scrolled toward either end.
 * setTabs must run first, because it creates the lateinit adapter that the selection, the layout
 * callbacks and the badge call all read. A tab click or a ViewPager2 page change sets
 * currentPosition. That rebinds the adapter and starts a centering smooth scroll, and the scroll
 * listener then moves the indicator. scrollOffset accumulates every dx, so targetBackgroundX stays
 * in scroll-independent coordinates and the indicator position is recovered by subtracting the
 * offset again.
 */
package com.zennomex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DimenRes
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.adapters.TabsAdapter
import app.torsatro.StyleableAttrs
import app.core.resources.ScreenUtils
import app.core.resources.UiUtils
import com.zennomex.R

/**
 * Connects with [ViewPager2] via the [setTabs] method.
 */
class TabsContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val tabList: RecyclerView
    private val tabsRoot: View
    private val tabFrame: View
    private val tabBackground: View

    /**
     * One ease-out interpolator is shared by every indicator and background animation.
     */
    private val interpolator = UiUtils.createEaseOutInterpolator()

    /**
     * This is assigned only in setTabs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tabAdapter: TabsAdapter

    //Координата X вьюшки текущего таба(где мы должны быть в текущий момент) + смещение от начала скролла
    private var targetBackgroundX: Float = 0.0f
    //Смещение вьюшки от начальной позиции
    private var scrollOffset: Float = 0.0f

    /**
     * This is null when the selected tab has no laid-out view holder, for example when it is
     * scrolled off screen.
     */
    private val currentItem: RecyclerView.ViewHolder?
        get() = tabList.findViewHolderForAdapterPosition(currentAdapterPosition)

    private val lastItem: RecyclerView.ViewHolder?
        get() = tabList.findViewHolderForAdapterPosition(tabAdapter.itemCount - 1)

    private val firstItem: RecyclerView.ViewHolder?
        get() = tabList.findViewHolderForAdapterPosition(0)

    private val currentAdapterPosition: Int
        get() = tabAdapter.selectedPosition

    /**
     * This counts the laid-out child views of the list, not the adapter items.
     */
    val tabsCount: Int
        get() = tabList.childCount

    /**
     * notifyDataSetChanged rebinds every tab against the new selectedPosition. The smooth scroll
     * goes through TabLayoutManager, so it centers the chosen tab.
     */
    var currentPosition: Int
        get() = tabAdapter.selectedPosition
        set(value) {
            tabAdapter.selectedPosition = value
            tabAdapter.notifyDataSetChanged()
            tabList.smoothScrollToPosition(value)
        }
    /**
     * The dimensions are read lazily, on first use rather than during construction.
     */
    private val initBackgroundOffsetLazy = lazy { context.resources.getDimension(R.dimen.margin_24dp) }
    private val initBackgroundViewLeftOffset: Float
        get() = initBackgroundOffsetLazy.value

    private val minOffsetLazy = lazy { context.resources.getDimension(R.dimen.history_orders_min_offset) }
    private val minOffset: Float
        get() = minOffsetLazy.value

    private var tabSize: TabSize = TabSize.getDefault()

    private var dividerHeight = ScreenUtils.dpToPx(2.0f)

    /**
     * tabSize must be read before applyTabHeights at the end of init, because it picks the height
     * resource; an unknown attribute value falls back to SMALL.
     */
    init {
        attrs?.let {
            context.obtainStyledAttributes(it, StyleableAttrs.TabsContainer).apply {
                try {
                    tabSize = TabSize.fromAttrValue(getInt(
                        0,
                        TabSize.getDefault().attrValue
                    ))
                } finally {
                    recycle()
                }
            }
        }
        inflate(context, R.layout.layout_history_orders_tab, this)

        tabList = findViewById(R.id.tab_list)
        tabsRoot = findViewById(R.id.tabs_root)
        tabFrame = findViewById(R.id.tab_frame)
        tabBackground = findViewById(R.id.tab_background)

        // With no item animator, the full rebinds from the currentPosition setter apply without
        // change animations.
        tabList.itemAnimator = null
        tabList.layoutManager = TabLayoutManager(context)
        tabList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // When the scroll settles, the indicator animates to targetBackgroundX minus
            // scrollOffset, which is the selected tab's on-screen x. For example, a tab at x=120
            // after 40px of scrolling gives a target of 160 and a translation of 160-40=120.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                updateTargetBackgroundX()

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ViewCompat.animate(tabFrame)
                        .translationX(targetBackgroundX - scrollOffset)
                        .setDuration(50)
                        .setInterpolator(interpolator)
                        .start()

                    // The background only moves with more than two tabs; with two tabs
                    // updateTabLayoutParams gives it a fixed, centered width.
                    if (tabsCount > 2) {
                        updateBackgroundPosition(false)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                scrollOffset += dx
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    //Скроллим по индикатору руками - просто двигаем вслед за пальцем.
                    tabFrame.clearAnimation()
                    val currentViewHolder = currentItem
                    if (currentViewHolder != null) {
                        // While dragging, the indicator snaps to the selected tab. If that tab has
                        // no view, the indicator is shifted by -dx so it stays with the scrolled
                        // content.
                        tabFrame.x = currentViewHolder.itemView.x
                    } else {
                        tabFrame.x = tabFrame.x - dx
                    }

                    if (tabsCount > 2) {
                        updateBackgroundPosition(true)
                    }
                } else {
                    //Скроллим по индикатору системой(когда нажас на таб)
                    ViewCompat.animate(tabFrame)
                        .translationXBy(-dx.toFloat())
                        .setDuration(10)
                        .setInterpolator(interpolator)
                        .start()

                    if (tabsCount > 2) {
                        updateBackgroundPosition(false)
                    }
                }
            }
        })

        applyTabHeights()
    }

    /**
     * The offset is chosen by case. If the first tab has moved right, it is that tab's x minus
     * minOffset. If the last tab's right edge falls inside the screen width, it is minus that gap
     * plus minOffset, and this case wins over the first. Otherwise it is 0. For example, with a
     * screen of 1080, a right edge at 1000 and a minOffset of 16, the offset is -80+16=-64.
     */
    private fun updateBackgroundPosition(immediately: Boolean) {
        val lastItem = this.lastItem
        val firstItem = this.firstItem
        var offset = 0f

        if (firstItem != null && firstItem.itemView.x > 0) {
            offset = firstItem.itemView.x - minOffset
        }

        if (lastItem != null) {
            if (lastItem.itemView.x + lastItem.itemView.width < ScreenUtils.getScreenWidth(context)) {
                offset =
                        -(ScreenUtils.getScreenWidth(context) - (lastItem.itemView.x + lastItem.itemView.width)) + minOffset
            }
        }

        // The immediate move keeps the background under the finger while dragging; otherwise a 10
        // ms animation is used.
        if (immediately) {
            tabBackground.x = offset
        } else {
            ViewCompat.animate(tabBackground)
                .translationX(offset)
                .setDuration(10)
                .setInterpolator(interpolator)
                .start()
        }
    }

    /**
     * The list is horizontal and not reversed. Every smooth scroll centers its target, and every
     * completed layout re-centers the selected tab.
     */
    private inner class TabLayoutManager(context: Context) : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {

        override fun canScrollHorizontally(): Boolean = true

        override fun canScrollVertically(): Boolean = false

        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
            val smoothScroller = CenterSmoothScroller(this@TabsContainer.context)
            smoothScroller.targetPosition = position
            startSmoothScroll(smoothScroller)
        }

        override fun onLayoutCompleted(state: RecyclerView.State?) {
            super.onLayoutCompleted(state)

            refreshCurrentTab()
        }

    }

    /**
     * NO_POSITION means nothing is selected, so the scroll is skipped, but the target x is still
     * refreshed.
     */
    private fun refreshCurrentTab() {
        val currentScrollPosition = currentAdapterPosition

        if (currentScrollPosition != RecyclerView.NO_POSITION) {
            tabList.smoothScrollToPosition(currentScrollPosition)
        }
        updateTargetBackgroundX()
    }

    /**
     * The layout params are changed in place. With exactly two tabs, the indicator background is
     * sized to both tabs plus a minOffset margin on each side; for example, a tab width of 200 and
     * a minOffset of 16 give 2*200+32=432. Any other count stretches the views to full width and
     * starts the background at initBackgroundViewLeftOffset minus minOffset.
     */
    private fun updateTabLayoutParams() {
        val indicatorLayoutParams = tabBackground.layoutParams as LayoutParams
        val tabFrameParams = tabFrame.layoutParams as LayoutParams
        val tabListParams = tabList.layoutParams as LayoutParams
        val tabsRootParams = tabsRoot.layoutParams as LayoutParams

        tabFrameParams.width = tabAdapter.getTabWidth()
        if (tabAdapter.itemCount == 2){ //коррекция для случая, когда у нас только две вкладки. В этом случае не нужно растягивать вьюшки на все доступное пространство
            indicatorLayoutParams.gravity = Gravity.CENTER
            indicatorLayoutParams.width = (tabAdapter.itemCount * tabAdapter.getTabWidth() + 2 * minOffset).toInt()
            tabListParams.gravity = Gravity.CENTER
            tabListParams.width = LayoutParams.WRAP_CONTENT
            tabsRootParams.width = LayoutParams.WRAP_CONTENT
        } else {
            indicatorLayoutParams.gravity = Gravity.CENTER
            indicatorLayoutParams.width = LayoutParams.MATCH_PARENT
            tabListParams.gravity = Gravity.START
            tabListParams.width = LayoutParams.MATCH_PARENT
            tabsRootParams.width = LayoutParams.MATCH_PARENT
            tabBackground.x = initBackgroundViewLeftOffset - minOffset
        }
    }

    fun setBadgeOnPosition(position: Int?) {
        tabAdapter.setPendingPosition(position)
    }

    /**
     * Each call builds a new adapter. A click is ignored while the container is disabled;
     * otherwise it updates the selection, then the pager, then the caller's listener, in that
     * order.
     */
    fun setTabs(
        titles: List<String>,
        viewPager: ViewPager2? = null,
        onTabItemClickListener: (Int) -> Unit = {}
    ) {
        tabAdapter = TabsAdapter(
            titles,
            context,
            tabSize
        ) { position ->
            if (isEnabled) {
                currentPosition = position
                viewPager?.currentItem = position
                onTabItemClickListener(position)
            }
        }
        tabList.adapter = tabAdapter

        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Pages whose index is at or beyond the adapter item count do not change the
                // selection.
                if (position < tabAdapter.itemCount) {
                    currentPosition = position
                }
            }
        })

        // This runs after the adapter is assigned, because it reads the item count and the tab
        // width from it.
        updateTabLayoutParams()
    }

    override fun onDetachedFromWindow() {
        tabFrame.clearAnimation()
        super.onDetachedFromWindow()
    }

    /**
     * The guard avoids calling requestLayout during a layout pass, which is where this runs when
     * it is reached from onLayoutCompleted through refreshCurrentTab.
     */
    private fun updateTargetBackgroundX() {
        val item = currentItem
        if (item != null) {
            targetBackgroundX = item.itemView.x + scrollOffset

            if (!tabFrame.isInLayout) {
                tabFrame.requestLayout()
            }
        }
    }

    /**
     * The background and the list share the tab height, and the indicator frame is dividerHeight
     * pixels shorter.
     */
    private fun applyTabHeights() {
        val backgroundLayoutParams = tabBackground.layoutParams
        backgroundLayoutParams.height = resources.getDimension(tabSize.heightResId).toInt()
        tabBackground.layoutParams = backgroundLayoutParams

        val updateLayoutParams = tabList.layoutParams
        updateLayoutParams.height = resources.getDimension(tabSize.heightResId).toInt()
        tabList.layoutParams = updateLayoutParams

        val frameLayoutParams = tabFrame.layoutParams
        frameLayoutParams.height = resources.getDimension(tabSize.heightResId).toInt() - dividerHeight
        tabFrame.layoutParams = frameLayoutParams
    }

    /**
     * Задача CenterSmoothScroller - при скролле не едем к началу первого и последнего вьюшек,
     * а добираем их центрировано
     */
    private class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {

        /**
         * The snap preference is ignored, and the distance aligns the centers instead. For
         * example, a box of 0..1080 has its center at 540 and a view at 900..1100 has its center
         * at 1000, so dt=-460.
         */
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int = boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)

        companion object {

            // The speed per pixel is 50 ms divided by densityDpi; at 480 dpi that is about 0.104
            // ms per pixel.
            private const val MILLISECONDS_PER_INCH = 50f
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
            MILLISECONDS_PER_INCH / displayMetrics.densityDpi

    }

    /**
     * attrValue matches the integer read from the styled attribute, and heightResId is the
     * dimension that applyTabHeights applies.
     */
    enum class TabSize(val attrValue: Int, @DimenRes val heightResId: Int) {
        SMALL(0, R.dimen.small_tab_height),
        LARGE(1, R.dimen.large_tab_height);

        companion object {
            /**
             * An unmatched value, such as 5, returns the default, SMALL.
             */
            fun fromAttrValue(value: Int): TabSize {
                return values().firstOrNull { it.attrValue == value } ?: getDefault()
            }

            fun getDefault() = SMALL
        }
    }

    companion object {
    }

}
