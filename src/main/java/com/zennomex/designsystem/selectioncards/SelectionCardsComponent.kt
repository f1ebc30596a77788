/*
 * Shows a row of selectable cards that scrolls sideways, built from a list of item models, with
 * single or multi selection tracked by each card's tag. setItems rebuilds the cards inside an
 * inner horizontal LinearLayout and seeds the selection state from the models. Each card sends its
 * clicks to onClick, which picks selectSingle or toggleMultiSelection by selectMode. Those keep
 * selectedTag or selectedTags in step with the cards' checked state and report the change. On
 * every measure pass, layoutMode rewrites the cards' layout params before the scroll view
 * measures.
 */
package com.zennomex.designsystem.selectioncards

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.annotation.StyleRes
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.core.view.children
import androidx.core.view.updateLayoutParams
import com.zennomex.designsystem.R
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import app.ui.selectioncard.SelectionCardItemModel as SelectionCardItem
import app.selectioncard.SelectionCardView
import app.ui.theme.getIntOrNull
import app.ui.theme.getResourceIdOrNull
import app.core.view.requireThemeContext

class SelectionCardsComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.selectionCardsStyle
) : HorizontalScrollView(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * The setter only requests a layout, because onMeasure applies the mode to the cards' params
     * on the next measure pass.
     */
    var layoutMode: LayoutMode = LayoutMode.SCROLL
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * Selection is cleared because SINGLE keeps its state in selectedTag and MULTI keeps it in
     * selectedTags, so the other store would keep stale tags. The listener is not told about this
     * clearing.
     */
    var selectMode: SelectMode = SelectMode.SINGLE
        set(value) {
            field = value
            clearSelection()
            requestLayout()
        }

    /**
     * Called only from user clicks, with the clicked card's tag and its new state. setItems,
     * clearSelection and mode changes never call it.
     */
    var onCheckedChangeListener: ((tag: Any, checked: Boolean) -> Unit)? = null

    val itemsCount: Int get() = container.childCount

    /**
     * Tag of the checked card in SINGLE mode, or null when no card is checked.
     */
    private var selectedTag: Any? = null

    /**
     * Tags of all checked cards in MULTI mode. Being a set, duplicate tags count once.
     */
    private val selectedTags = mutableSetOf<Any>()
    private val container: LinearLayout = LinearLayout(context)

    private val maxItemWidth: Int = resources.getDimensionPixelSize(R.dimen.selectionCards_maxItemWidth)
    private val itemMargin: Int = resources.getDimensionPixelSize(R.dimen.selectionCards_itemMargin)
    private val pairItemMargin: Int = resources.getDimensionPixelSize(R.dimen.selectionCards_pairItemMargin)
    /**
     * Lazy, so the resource is read only when playHintAnimation first runs.
     */
    private val hintAnimationMaxScroll by lazy { resources.getDimensionPixelSize(R.dimen.selectionCards_hintMaxScroll) }

    /**
     * When null, cards are built with the default SelectionCardView constructor.
     */
    @StyleRes
    private val itemStyle: Int?

    init {
        // obtain has already recycled its TypedArray, so only the copied fields are used. A null
        // value means the attribute was unset, and the property keeps its default.
        val attrs = ComponentAttributes.obtain(requireThemeContext(), attrs, defStyleAttr, 0)
        attrs.layoutMode?.let { layoutMode = it }
        attrs.selectMode?.let { selectMode = it }
        itemStyle = attrs.itemStyle

        // Fill-viewport stretches the container to the scroll view's width when the cards are
        // narrower, which gives FIT weights and CENTER gravity room to act.
        isFillViewport = true
        clipToPadding = false
        overScrollMode = OVER_SCROLL_IF_CONTENT_SCROLLS
        OverScrollDecoratorHelper.setUpOverScroll(this)

        setupContainer()
    }

    private fun applyFitLayout() {
        // With weights, LinearLayout treats every weighted child as at least as large as the
        // largest one.
        container.setMeasureWithLargestChildEnabled(true)

        container.children.forEach { child ->
            (child.layoutParams as LinearLayout.LayoutParams).apply {
                // Zero width with weight 1 splits the container's width equally among the cards.
                width = 0
                weight = 1f
            }.also { child.layoutParams = it }
        }
    }

    // Gives every item the size of the largest one, with the width capped by maxItemWidth.
    private fun applyScrollLayout() {
        container.setMeasureWithLargestChildEnabled(false)

        container.children.forEach { child ->
            (child.layoutParams as LinearLayout.LayoutParams).apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                weight = 0f
            }.also { child.layoutParams = it }
        }

        // The first pass measures cards without limits and keeps the widest, capped at
        // maxItemWidth. For widths 120, 200 and 180 with a cap of 160, acc goes 120, then 160,
        // then stays 160.
        var containerWidth = container.children.fold(0) { acc, child ->
            child.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )
            minOf(maxItemWidth, maxOf(child.measuredWidth, acc))
        }

        var containerHeight = 0

        // The second pass remeasures at AT_MOST that width, so content that had to narrow reports
        // its wrapped height. The tallest height becomes the shared height.
        container.children.forEach { child ->
            child.measure(
                View.MeasureSpec.makeMeasureSpec(containerWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.UNSPECIFIED
            )
            containerWidth = minOf(maxItemWidth, maxOf(child.measuredWidth, containerWidth))
            containerHeight = maxOf(child.measuredHeight, containerHeight)
        }

        // Skipped when there are no cards or nothing measured above zero, so the params keep the
        // values set above.
        if (containerWidth > 0 && containerHeight > 0) {
            container.children.forEach { child ->
                child.layoutParams = (child.layoutParams as ViewGroup.LayoutParams).apply {
                    width = containerWidth
                    height = containerHeight
                }
            }
        }
    }

    /**
     * Children that are not SelectionCardView are left untouched.
     */
    private fun setItemChecked(child: View, checked: Boolean) {
        (child as? SelectionCardView)?.setChecked(checked)
    }

    private fun clearSelection() {
        selectedTag = null
        selectedTags.clear()
        container.children.forEach { view ->
            setItemChecked(view, false)
        }
    }

    private fun createItemView(): SelectionCardView {
        return if (itemStyle != null) {
            // itemStyle is passed as the default style resource, with no default style attribute.
            SelectionCardView(context, null, 0, itemStyle)
        } else {
            SelectionCardView(context)
        }
    }

    /**
     * Replaces every card and resets the selection without calling the listener. A card whose item
     * tag is null still shows, but clicks on it are ignored.
     */
    fun setItems(items: List<SelectionCardItem>) {
        container.removeAllViews()
        selectedTags.clear()
        selectedTag = null

        items.forEachIndexed { index, item ->
            val view = createItemView()
            view.tag = item.tag
            item.icon?.let { view.setImage(it) }
            item.iconBitmap?.let { view.setImage(it) }
            view.setTitle(item.title)
            item.titleIcon?.let { view.setTitleIcon(it) }
            view.setSubtitle(item.subtitle)
            view.setImageVisibility(item.icon != null || item.iconBitmap != null)
            view.setTitleVisibility(item.title != null)
            view.setSubtitleVisibility(item.subtitle != null)
            view.setOnClickListener(this)
            // The initial checked state is drawn and also copied into selectedTag or
            // selectedTags, so later clicks treat a preselected card as selected.
            view.setChecked(item.isSelected)
            if (item.isSelected) {
                // In SINGLE mode, if several items are preselected, the last one's tag is the one
                // stored.
                item.tag?.let { if (selectMode == SelectMode.SINGLE) selectedTag = it else selectedTags.add(it) }
            }
            container.addView(view)
            // Only gaps between cards get a margin, never after the last card. Exactly two cards
            // use pairItemMargin instead of itemMargin.
            if (index != items.size - 1) {
                (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    marginEnd = if (items.size == 2) pairItemMargin else itemMargin
                }.also { params ->
                    view.layoutParams = params
                }
            }
        }
    }

    /**
     * Flips the tag's membership in selectedTags. Haptic feedback plays only when a card becomes
     * checked.
     */
    private fun toggleMultiSelection(view: View?) {
        if (view == null) return
        val tag = view.tag ?: return

        if (tag in selectedTags) {
            setItemChecked(view, false)
            selectedTags.remove(tag)
            onCheckedChangeListener?.invoke(tag, false)
        } else {
            setItemChecked(view, true)
            selectedTags.add(tag)
            onCheckedChangeListener?.invoke(tag, true)
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
        }
    }

    private fun setupContainer() {
        // The container is added first so that it has layout params from the scroll view, which
        // updateLayoutParams then changes.
        addView(container)
        container.orientation = LinearLayout.HORIZONTAL
        container.gravity = Gravity.CENTER
        container.updateLayoutParams<ViewGroup.LayoutParams> {
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    /**
     * Tapping the checked card again unchecks it and leaves nothing selected. Otherwise the old
     * card is found by tag and unchecked before the new one is checked.
     */
    private fun selectSingle(view: View?) {
        (view ?: return)
            .tag
            ?.let { tag ->
                if (selectedTag == tag) {
                    setItemChecked(view, false)
                    selectedTag = null
                    onCheckedChangeListener?.invoke(tag, false)
                } else {
                    selectedTag?.let {
                        // findViewWithTag searches this view's hierarchy by equals on the tag.
                        // With duplicate tags, it returns the first match.
                        findViewWithTag<View>(it)?.let {
                            (it as? SelectionCardView)?.setChecked(false)
                        }
                    }
                    setItemChecked(view, true)
                    selectedTag = tag
                    onCheckedChangeListener?.invoke(tag, true)
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
                }
                // Scrolls so the tapped card's left edge lines up with the start, since view.x is
                // its offset inside the container.
                smoothScrollTo(view.x.toInt(), 0)
            }
    }

    // Scrolls a little forward and back to show that the cards can be scrolled.
    fun playHintAnimation() {
        // Animating the property "scrollX" drives setScrollX. The forward move eases out, then
        // after a 100 ms pause the return eases in, for 700 ms in all.
        val forwardAnimator = ObjectAnimator.ofInt(this, "scrollX", hintAnimationMaxScroll).apply {
            duration = 300L
            interpolator = PathInterpolatorCompat.create(0.0f, 0.0f, 0.58f, 1.0f)
        }
        val reverseAnimator = ObjectAnimator.ofInt(this, "scrollX", 0).apply {
            duration = 300L
            startDelay = 100L
            interpolator = PathInterpolatorCompat.create(0.42f, 0.0f, 1.0f, 1.0f)
        }

        AnimatorSet().apply {
            play(forwardAnimator).before(reverseAnimator)
            start()
        }
    }

    override fun onClick(view: View?) {
        when (selectMode) {
            SelectMode.SINGLE -> selectSingle(view)
            SelectMode.MULTI -> toggleMultiSelection(view)
        }
    }

    /**
     * The params are rewritten before every super.onMeasure, so the current mode applies to
     * whatever cards are present now.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        when (layoutMode) {
            LayoutMode.SCROLL -> applyScrollLayout()
            LayoutMode.FIT -> applyFitLayout()
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * attrValue is matched against the integer read from the layoutMode attribute. Unknown values
     * fall back to SCROLL.
     */
    enum class LayoutMode(private val attrValue: Int) {
        SCROLL(0), FIT(1);

        companion object {
            fun fromAttrValue(attrValue: Int): LayoutMode {
                return values().find { attrValue == it.attrValue } ?: SCROLL
            }
        }
    }

    /**
     * Unknown attribute values fall back to SINGLE.
     */
    enum class SelectMode(private val attrValue: Int) {
        SINGLE(0), MULTI(1);

        companion object {
            fun fromAttrValue(attrValue: Int): SelectMode {
                return values().find { attrValue == it.attrValue } ?: SINGLE
            }
        }
    }

    /**
     * Each property is null when its attribute is unset, which lets init keep the defaults.
     */
    private class ComponentAttributes private constructor(array: TypedArray) {

        val layoutMode: LayoutMode? = array.getIntOrNull(R.styleable.SelectionCardsComponent_layoutMode)?.let { LayoutMode.fromAttrValue(it) }
        val selectMode: SelectMode? = array.getIntOrNull(R.styleable.SelectionCardsComponent_selectMode)?.let { SelectMode.fromAttrValue(it) }
        val itemStyle: Int? = array.getResourceIdOrNull(R.styleable.SelectionCardsComponent_itemStyle)

        companion object {

            fun obtain(themeContext: ContextThemeWrapper, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): ComponentAttributes {
                var array: TypedArray? = null
                try {
                    array = themeContext
                        .obtainStyledAttributes(
                            attrs,
                            R.styleable.SelectionCardsComponent,
                            defStyleAttr,
                            defStyleRes
                        )
                    // The finally block still runs after this return, so the array is recycled
                    // only after the constructor has copied all three values in its property
                    // initializers.
                    return ComponentAttributes(array)
                } finally {
                    array?.recycle()
                }
            }
        }
    }
}
