/*
 * A list-row view that inflates a fixed layout, reads its styled XML attributes once into a
 * StyleAttributes snapshot, and applies that snapshot to the child views. Control runs from init
 * (inflate, look up children, build the snapshot) into bindState, which pushes each value through
 * the same setters that callers use later. The child views are the only state: bindState and the
 * public setters both write to them, so later calls overwrite values that came from XML. The
 * children must be looked up before bindState runs, because every setter touches them.
 */
package com.zennomex.designsystem.list

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.widget.TextViewCompat
import com.zennomex.designsystem.util.drawable.TintAttrIcon
import designsystem.R
import shadow.loadViewDrawable
import shadow.tintLayer
import app.ui.theme.getColorOrNull
import app.ui.theme.getResourceIdOrNull
import app.core.view.requireThemeContext
import app.ui.theme.ThemeAttrs
import views.setTextOrHide
import androidx.core.view.isVisible as visible
import app.ui.toolbar.ToolbarView

class ListItemComponent @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = R.attr.cmpListItemStyle
) : ToolbarView(context, attributes, defStyleAttr) {

    /**
     * These fallbacks apply only when the XML leaves the matching text-appearance attribute unset;
     * the right label reuses the subtitle appearance.
     */
    private companion object {
        @StyleRes
        private val defaultTitleAppearance = R.style.TextBodyBaseMiamiMain

        @StyleRes
        private val defaultSubtitleAppearance = R.style.TextBodySmallMiamiSub

        @StyleRes
        private val defaultRightLabelAppearance = defaultSubtitleAppearance
    }

    /**
     * Both the XML contentBackground and setBackgroundHighlightColor write this container's
     * background, so whichever runs last wins.
     */
    private val contentContainer: ViewGroup
    private val titleView: TextView
    private val postfixView: TextView
    private val upperTitleView: TextView
    private val subtitleView: TextView
    private val rightLabelView: TextView

    private val leftIconContainer: FrameLayout
    private val leftIconView: ImageView
    private val rightIconView: ImageView
    private val titleIconView: ImageView

    /**
     * Click listeners go on this area, not on rightIconView itself.
     */
    private val rightIconClickArea: View

    private val topSeparatorView: View
    private val bottomSeparatorView: View

    /**
     * Read once at construction and never re-read, so restyling at runtime must go through the
     * setters.
     */
    private val attributes: StyleAttributes

    /**
     * The steps run in this order: the layout is inflated first so findViewById can find the
     * children, then the snapshot is built, and bindState runs last because it writes to those
     * children.
     */
    init {
        inflate(context, R.layout.view_list_item, this)
        contentContainer = findViewById(R.id.contentContainer)
        titleView = findViewById(R.id.title)
        postfixView = findViewById(R.id.titlePostfix)
        upperTitleView = findViewById(R.id.upperTitle)
        subtitleView = findViewById(R.id.subtitle)
        rightLabelView = findViewById(R.id.rightLabel)
        leftIconContainer = findViewById(R.id.leftIconContainer)
        leftIconView = findViewById(R.id.leftIcon)
        rightIconView = findViewById(R.id.rightIcon)
        titleIconView = findViewById(R.id.title_icon)
        rightIconClickArea = findViewById(R.id.rightIconClickArea)
        topSeparatorView = findViewById(R.id.topSeparator)
        bottomSeparatorView = findViewById(R.id.bottomSeparator)

        // Inside init, the right-hand attributes is the constructor's AttributeSet; this. is
        // needed to reach the StyleAttributes property it shadows.
        this.attributes = StyleAttributes.create(requireThemeContext(), attributes, defStyleAttr)
        bindState()
    }

    /**
     * Text appearances are applied before the explicit colors because
     * TextViewCompat.setTextAppearance also sets a text color when the style defines one; applying
     * the colors afterwards lets the XML colors win.
     */
    private fun bindState() {
        contentContainer.background = attributes.background
        setTitle(attributes.title)
        setSubtitle(attributes.subtitle)
        setUpperTitle(attributes.upperTitle)
        setTitleTextAppearance(attributes.titleTextAppearance ?: defaultTitleAppearance)
        setSubtitleTextAppearance(attributes.subtitleTextAppearance ?: defaultSubtitleAppearance)
        setRightLabelTextAppearance(attributes.rightLabelTextAppearance ?: defaultRightLabelAppearance)
        attributes.subtitleTextColor?.let { setSubtitleTextColor(it) }
        attributes.titleTextColor?.let { setTitleTextColor(it) }
        attributes.labelTextColor?.let { setLabelTextColor(it) }

        // The container is only ever made visible here; with no left icon it keeps whatever
        // visibility the layout gives it, and only the icon view is hidden.
        leftIconView.visible = attributes.leftIcon != null
        attributes.leftIcon?.let {
            leftIconContainer.visible = true
            leftIconView.setImageDrawable(it)
        }
        // The tint is applied after the drawable is set, and only when the XML supplies one.
        attributes.leftIconTint?.let { setLeftIconTint(it) }

        rightIconView.visible = attributes.rightIcon != null
        attributes.rightIcon?.let { rightIconView.setImageDrawable(it) }
        attributes.rightIconTint?.let { setRightIconTint(it) }

        setRightLabel(attributes.rightLabel)

        // Both separators are hidden unless the XML sets them to true, because the snapshot reads
        // them with a default of false.
        setTopSeparatorVisible(attributes.isTopSeparatorVisible)
        setBottomSeparatorVisibility(attributes.isBottomSeparatorVisible)
    }

    private fun setTopSeparatorVisible(isVisible: Boolean) {
        topSeparatorView.visible = isVisible
    }

    override fun setBottomSeparatorVisibility(isVisible: Boolean) {
        bottomSeparatorView.visible = isVisible
    }

    override fun setBackgroundHighlightColor(background: Drawable?) {
        contentContainer.background = background
    }

    override fun setTitleColorInt(@ColorInt titleColor: Int) {
        titleView.setTextColor(titleColor)
    }

    override fun setTitle(text: CharSequence?) {
        titleView.setTextOrHide(text)
    }


    /**
     * The postfix is non-null; an empty string, for example setTitlePostfix(""), clears the text
     * and hides the view.
     */
    override fun setTitlePostfix(postfix: String) {
        postfixView.text = postfix
        postfixView.visible = postfix.isNotEmpty()
    }

    fun setUpperTitle(text: CharSequence?) {
        upperTitleView.setTextOrHide(text)
    }

    override fun setSubtitle(text: CharSequence?) {
        subtitleView.setTextOrHide(text)
    }

    /**
     * Setting an icon always shows both the icon and its container, which undoes any earlier
     * setLeftIconVisibility(View.GONE).
     */
    override fun setLeftIcon(@DrawableRes resId: Int) {
        leftIconView.setImageResource(resId)
        leftIconView.visible = true
        leftIconContainer.visible = true
    }

    /**
     * The drawable is built from the view's own context, so any theme attribute the icon resolves
     * comes from that context.
     */
    fun setLeftIcon(tintAttrIcon: TintAttrIcon) {
        leftIconView.setImageDrawable(tintAttrIcon.createDrawable(context))
        leftIconView.visible = true
        leftIconContainer.visible = true
    }

    /**
     * The existing filter is cleared first, and then a new one is installed for the given color.
     */
    override fun setLeftIconTint(@ColorInt color: Int) {
        leftIconView.setColorFilter(null) // reset color filter
        leftIconView.setColorFilter(color)
    }

    /**
     * Takes a View visibility constant and applies it to both the icon and its container, so GONE
     * also frees the container's space.
     */
    override fun setLeftIconVisibility(visibility: Int) {
        leftIconView.visibility = visibility
        leftIconContainer.visibility = visibility
    }

    override fun setRightIcon(@DrawableRes resId: Int) {
        rightIconView.setImageResource(resId)
        rightIconView.visible = true
    }

    override fun setRightIconTint(@ColorInt color: Int) {
        rightIconView.setColorFilter(null) // reset color filter
        rightIconView.setColorFilter(color)
    }

    /**
     * With the filter removed, the drawable is shown in its own colors.
     */
    override fun clearRightIconTint() {
        rightIconView.setColorFilter(null)
    }

    override fun setRightIconVisibility(visibility: Int) {
        rightIconView.visibility = visibility
    }

    /**
     * A non-null Kotlin lambda is wrapped in an OnClickListener that ignores the clicked View;
     * null detaches the listener.
     */
    override fun setRightIconClickListener(listener: (() -> Unit)?) {
        if (listener == null) {
            rightIconClickArea.setOnClickListener(null)
        } else {
            rightIconClickArea.setOnClickListener { listener() }
        }
    }

    override fun setSubtitleTextColor(@ColorInt textColor: Int) {
        subtitleView.setTextColor(textColor)
    }

    override fun setSubtitleMaxLines(maxLines: Int) {
        subtitleView.maxLines = maxLines
    }

    override fun setRightLabel(label: String?) {
        rightLabelView.setTextOrHide(label)
    }

    /**
     * The public route uses the same private setter that bindState uses for labelTextColor, so
     * both paths behave the same way.
     */
    override fun setRightLabelTextColorInt(@ColorInt textColor: Int) {
        setLabelTextColor(textColor)
    }

    private fun setTitleTextAppearance(@StyleRes textAppearance: Int) {
        TextViewCompat.setTextAppearance(titleView, textAppearance)
    }

    private fun setSubtitleTextAppearance(@StyleRes textAppearance: Int) {
        TextViewCompat.setTextAppearance(subtitleView, textAppearance)
    }

    private fun setRightLabelTextAppearance(@StyleRes textAppearance: Int) {
        TextViewCompat.setTextAppearance(rightLabelView, textAppearance)
    }

    private fun setTitleTextColor(@ColorInt textColor: Int) {
        titleView.setTextColor(textColor)
    }

    private fun setLabelTextColor(@ColorInt textColor: Int) {
        rightLabelView.setTextColor(textColor)
    }

    /**
     * Only a LayerDrawable is tinted, through tintLayer with the default theme attribute; any
     * other drawable is set by its resource id without a tint. This does not change visibility,
     * which setTitleIconVisible controls.
     */
    fun setTitleIcon(@DrawableRes resId: Int) {
        val drawable = loadViewDrawable(resId)
        if (drawable is LayerDrawable) {
            val tintedDrawable = drawable.tintLayer(ThemeAttrs.getDefaultThemeAttr(context))
            titleIconView.setImageDrawable(tintedDrawable)
        } else {
            titleIconView.setImageResource(resId)
        }
    }

    fun setTitleIconVisible(isVisible: Boolean) {
        titleIconView.visible = isVisible
    }

    /**
     * Every value is copied out of the TypedArray in property initializers while the constructor
     * runs, because create recycles the array as soon as the constructor returns. Any value read
     * from the array later would read a recycled array.
     */
    private class StyleAttributes private constructor(
        array: TypedArray,
        themeContext: ContextThemeWrapper
    ) {
        /**
         * Missing drawable and string attributes come back as null, and bindState treats null as
         * "leave unset or hidden".
         */
        val leftIcon: Drawable? = array.getDrawable(R.styleable.ListItem_leftIcon)
        val rightIcon: Drawable? = array.getDrawable(R.styleable.ListItem_rightIcon)
        val background: Drawable? = array.getDrawable(R.styleable.ListItem_contentBackground)

        val title: String? = array.getString(R.styleable.ListItem_title)
        val subtitle: String? = array.getString(R.styleable.ListItem_subtitle)
        val upperTitle: String? = array.getString(R.styleable.ListItem_upperTitle)
        val rightLabel: String? = array.getString(R.styleable.ListItem_rightLabel)
        val isTopSeparatorVisible: Boolean = array.getBoolean(R.styleable.ListItem_isTopSeparatorVisible, false)
        val isBottomSeparatorVisible: Boolean = array.getBoolean(R.styleable.ListItem_isBottomSeparatorVisible, false)

        /**
         * Colors and style ids use the OrNull helpers so that an absent attribute can be told
         * apart from any real value and then skipped in bindState.
         */
        val leftIconTint = array.getColorOrNull(R.styleable.ListItem_leftIconTint)
        val rightIconTint = array.getColorOrNull(R.styleable.ListItem_rightIconTint)

        @ColorInt
        val subtitleTextColor: Int? = array.getColorOrNull(R.styleable.ListItem_subtitleTextColor)

        @ColorInt
        val titleTextColor: Int? = array.getColorOrNull(R.styleable.ListItem_titleTextColor)

        @ColorInt
        val labelTextColor: Int? = array.getColorOrNull(R.styleable.ListItem_labelTextColor)

        @StyleRes
        val titleTextAppearance: Int? = array.getResourceIdOrNull(R.styleable.ListItem_titleTextAppearance)

        @StyleRes
        val subtitleTextAppearance: Int? = array.getResourceIdOrNull(R.styleable.ListItem_subtitleTextAppearance)

        @StyleRes
        val rightLabelTextAppearance: Int? = array.getResourceIdOrNull(R.styleable.ListItem_rightLabelTextAppearance)

        companion object {
            fun create(
                themeContext: ContextThemeWrapper,
                attributeSet: AttributeSet?,
                @AttrRes defStyleAttr: Int
            ): StyleAttributes {
                // The array is declared outside try so finally can recycle it; if
                // obtainStyledAttributes throws, array stays null and the safe call skips
                // recycling.
                var array: TypedArray? = null
                return try {
                    // A defStyleRes of 0 means only the theme style named by defStyleAttr and the
                    // XML attributes supply values.
                    array = themeContext.obtainStyledAttributes(attributeSet,
                        R.styleable.ListItem,
                        defStyleAttr,
                        0)
                    StyleAttributes(array, themeContext)
                } finally {
                    array?.recycle()
                }
            }
        }
    }
}
