/*
 * Builds a clickable, vertical, centered card that stacks an icon, a title and a subtitle over a
 * two-layer background. Construction reads the style attributes and then adds the three children
 * in order. After that, public setters change content and visibility. Every visibility setter
 * re-runs updatePadding, which keeps the padding and the title and subtitle top margins in step
 * with the children that are shown. Checking the card crossfades the background and slightly
 * enlarges the icon.
 */
package app.selectioncard

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.ScaleDrawable
import android.graphics.drawable.TransitionDrawable
import android.transition.ChangeTransform
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import app.theme2.getResourceIdOrNull
import app.theme2.requireThemeContext
import app.theme2.resolveAttrData as resolveAttr
import com.zennomex.designsystem.util.drawable.TintAttrIcon
import designsystem.AttrRes
import designsystem.DimenRes
import designsystem.DrawableRes
import designsystem.StyleRes
import designsystem.StyleableRes
import kotlin.math.min
import shadow.loadTintAttrDrawable

public class SelectionCardView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = StyleRes.SelectionCardDefault
) : LinearLayout(context, attrs, defStyleAttr) {

    private val imageView: ImageView = ImageView(context)

    /**
     * Assigned in init, because its style depends on the attributes read there.
     */
    private val titleView: TextView

    private val subtitleView: TextView = TextView(context, null, AttrRes.subtitleStyle)

    /**
     * The resource must inflate to a TransitionDrawable, or this cast throws during construction;
     * setChecked moves between its two layers.
     */
    private val transitionDrawable =
        AppCompatResources.getDrawable(context, DrawableRes.selectionCardBackground) as TransitionDrawable

    private val iconPadding = resources.getDimensionPixelSize(DimenRes.iconPadding)

    private val iconSize = resources.getDimensionPixelSize(DimenRes.iconSize)

    private var checked: Boolean = false

    init {
        // The property initializers above have already run by this point; a text appearance from
        // the attributes takes priority over the default title style.
        val attributes = AttributeReader.read(requireThemeContext(), attrs, defStyleAttr, defStyleRes)
        titleView = attributes.textAppearance?.let { textAppearance ->
            TextView(context, null, 0, textAppearance)
        } ?: TextView(context, null, AttrRes.titleStyle)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        isClickable = true
        background = transitionDrawable

        val padding = resources.getDimensionPixelSize(DimenRes.padding)
        val paddingVertical = resources.getDimensionPixelSize(DimenRes.paddingTop)
        // Starts with the top padding used when the icon is shown, because the icon is visible
        // until setImageVisibility hides it.
        setPadding(padding, paddingVertical, padding, padding)
        clipToPadding = false

        minimumWidth = resources.getDimensionPixelSize(DimenRes.minWidth)

        setupChildren()
    }

    // Scale level (0..10000) that fits the icon width into iconSize
    private fun computeLevel(drawable: Drawable): Int =
        min(iconSize * 100 / drawable.intrinsicWidth * 100, 10_000)

    /**
     * With the icon shown, the title sits a medium gap below it when the subtitle is shown and a
     * small gap otherwise, and only the top padding is reset. With the icon hidden, the title gets
     * no margin and all four sides get plain padding. The subtitle gets a medium gap whenever the
     * title or the icon is visible; otherwise it gets none.
     */
    private fun updatePadding() {
        val marginBetweenTitleAndSubtitle = resources.getDimensionPixelSize(DimenRes.spacingMedium)
        if (imageView.visibility == View.VISIBLE) {
            updateTitleMargin(subtitleView.visibility == View.VISIBLE)
            val paddingVertical = resources.getDimensionPixelSize(DimenRes.paddingTop)
            setPadding(paddingLeft, paddingVertical, paddingRight, paddingBottom)
        } else {
            setTopMargin(titleView, 0)
            val padding = resources.getDimensionPixelSize(DimenRes.padding)
            setPadding(padding, padding, padding, padding)
        }
        when {
            titleView.visibility == View.VISIBLE ->
                setTopMargin(subtitleView, marginBetweenTitleAndSubtitle)
            imageView.visibility == View.VISIBLE ->
                setTopMargin(subtitleView, marginBetweenTitleAndSubtitle)
            else ->
                setTopMargin(subtitleView, 0)
        }
    }

    private fun setupChildren() {
        addIconView()
        addTextViews()
    }

    private fun addIconView() {
        val imageSize = resources.getDimensionPixelSize(DimenRes.imageSize)
        val params = LayoutParams(imageSize, imageSize)
        imageView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        // Unchecked cards draw the icon at 90 percent; the bottom-center pivot keeps its lower
        // edge fixed when it grows to full size.
        imageView.scaleX = 0.9f
        imageView.scaleY = 0.9f
        imageView.pivotX = imageSize.toFloat() / 2
        imageView.pivotY = imageSize.toFloat()
        addView(imageView, params)
    }

    private fun createMarginParams() =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    private fun addTextViews() {
        titleView.gravity = Gravity.CENTER
        subtitleView.setTextColor(context.resolveAttr(AttrRes.secondaryTextColor))
        subtitleView.gravity = Gravity.CENTER
        subtitleView.visibility = View.GONE
        val titleLayoutParams = createMarginParams()
        val subtitleLayoutParams = createMarginParams()
        addView(titleView, titleLayoutParams)
        addView(subtitleView, subtitleLayoutParams)

        val marginBetweenTitleAndDescription = resources.getDimensionPixelSize(DimenRes.spacingMedium)
        // Must come after addView, because setTopMargin ignores a view that has no margin params;
        // the subtitle starts hidden, so the title gets the small gap.
        setTopMargin(subtitleView, marginBetweenTitleAndDescription)
        updateTitleMargin(subtitleVisible = false)
    }

    private fun updateTitleMargin(subtitleVisible: Boolean) {
        val dimensionId =
            if (subtitleVisible) DimenRes.spacingMedium else DimenRes.spacingSmall
        val margin = resources.getDimensionPixelSize(dimensionId)
        setTopMargin(titleView, margin)
    }

    /**
     * Reassigning layoutParams requests a new layout so the margin takes effect; null or
     * non-margin params are left untouched.
     */
    private fun setTopMargin(view: View, margin: Int) {
        val params = view.layoutParams as? MarginLayoutParams
        if (params != null) {
            params.topMargin = margin
            view.layoutParams = params
        }
    }

    fun setChecked(newChecked: Boolean) {
        // Acts only on a real change, so setting the same state again does not restart or reverse
        // the 150 ms crossfade.
        if (newChecked != checked) {
            // Must come before the scale change so that ChangeTransform animates the icon between
            // 0.9 and 1 instead of jumping.
            TransitionManager.beginDelayedTransition(this, ChangeTransform())
            checked = newChecked
            if (newChecked) {
                transitionDrawable.startTransition(150)
            } else {
                transitionDrawable.reverseTransition(150)
            }
            imageView.scaleX = if (checked) 1f else 0.9f
            imageView.scaleY = if (checked) 1f else 0.9f
        }
    }

    fun setImage(newBitmap: Bitmap) {
        imageView.setImageBitmap(newBitmap)
    }

    fun setImage(imageRes: Int) {
        imageView.setImageResource(imageRes)
    }

    /**
     * The padding depends on the icon, so it is recalculated here.
     */
    fun setImageVisibility(isVisible: Boolean) {
        imageView.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        updatePadding()
    }

    fun setSubtitle(subtitle: CharSequence?) {
        subtitleView.text = subtitle
        updatePadding()
    }

    fun setSubtitleVisibility(isVisible: Boolean) {
        subtitleView.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        updatePadding()
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun setTitleIcon(titleIcon: TintAttrIcon) {
        val icon = context.loadTintAttrDrawable(titleIcon)
        val scaledDrawable = icon?.let {
            // With both scales at 1, the level alone sets the size: 10000 gives the intrinsic
            // size, and lower levels shrink it proportionally.
            ScaleDrawable(icon, Gravity.CENTER, 1f, 1f)
        }
        // Example: iconSize 24 and a 48 px wide icon give 2400 / 48 * 100 = 5000, so the icon is
        // drawn 24 px wide; a 16 px icon gives 15000, capped at 10000, so it is never enlarged.
        scaledDrawable?.level = icon?.let(::computeLevel) ?: 10_000
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, scaledDrawable, null)
        titleView.compoundDrawablePadding = icon?.let {
            iconPadding
        } ?: 0
    }

    fun setTitleVisibility(isVisible: Boolean) {
        titleView.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        updatePadding()
    }

    private companion object

    /**
     * Copies the attribute into a field inside the constructor, because read recycles the
     * TypedArray immediately after construction.
     */
    private class AttributeReader private constructor(array: TypedArray) {
        val textAppearance: Int? = array.getResourceIdOrNull(StyleableRes.SelectionCardTextAppearance)

        companion object {
            fun read(themeContext: ContextThemeWrapper, attributes: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): AttributeReader {
                var array: TypedArray? = null
                // If obtainStyledAttributes throws, array stays null and nothing is recycled.
                return try {
                    array = themeContext.obtainStyledAttributes(attributes, StyleableRes.SelectionCard, defStyleAttr, defStyleRes)
                    AttributeReader(array)
                } finally {
                    array?.recycle()
                }
            }
        }
    }
}
