/*
 * Shows one address autocomplete row: it inflates its layout into itself, finds the title,
 * subtitle, label, two icons and content container, then applies defaults from XML attributes or
 * the theme style. AddressListItemStyle reads those attributes once. bindStyle copies them onto
 * the child views in the last init block. The ListRowView setters called later overwrite those
 * defaults. Kotlin runs init blocks and property initializers in declaration order, so inflation
 * must come before the findViewById properties, and bindStyle must come after style is built.
 */
package com.zennomex.presentation.search.searchaddress.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.zennomex.R
import app.core.view.requireThemeContext
import app.core.view.setVisibleState
import views.setTextOrHide
import app.ui.theme.getColorOrNull
import app.ui.ListRowView

/**
 * Вьюшка для показа строки в списке строка автодополнений
 */
class AddressListItemComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyle: Int = R.attr.cm_list_item_style
) : ListRowView(context, attrs, defStyle) {

    /**
     * Must run before the findViewById initializers below, or they would find no children and
     * throw.
     */
    init {
        View.inflate(context, R.layout.list_item_address_component, this)
    }

    private val contentLayout: ViewGroup = findViewById(R.id.content_layout)

    private val titleView: TextView = findViewById(R.id.title)
    private val subtitleView: TextView = findViewById(R.id.subtitle)
    private val labelView: TextView = findViewById(R.id.label)
    private val leftIconView: ImageView = findViewById(R.id.left_icon)
    private val rightIconView: ImageView = findViewById(R.id.right_icon)

    /**
     * Reads the attributes from the theme context with the same attrs and defStyle passed to the
     * constructor, so XML values win over the default style.
     */
    private val style = AddressListItemStyle.create(requireThemeContext(), attrs, defStyle)

    override fun setTitlePostfix(postfix: String) {
        // no op
    }

    override fun setBottomSeparatorVisibility(isVisible: Boolean) {
        // no op
    }

    override fun setTitleColorInt(titleColor: Int) {
        titleView.setTextColor(titleColor)
    }

    override fun setSubtitleMaxLines(maxLines: Int) {
        subtitleView.maxLines = maxLines
    }

    /**
     * Clears any earlier filter, then tints with the ImageView default SRC_ATOP mode.
     */
    override fun setLeftIconTint(color: Int) {
        with(leftIconView) {
            setColorFilter(null)
            setColorFilter(color)
        }
    }

    override fun setRightIconTint(color: Int) {
        with(rightIconView) {
            setColorFilter(null)
            setColorFilter(color)
        }
    }

    override fun setSubtitleTextColor(@ColorInt textColor: Int) {
        subtitleView.setTextColor(textColor)
    }

    override fun setRightLabelTextColorInt(@ColorInt textColor: Int) {
        setLabelTextColor(textColor)
    }

    /**
     * Setting an icon also shows the view, undoing the hide that bindStyle applies when the style
     * has no left icon.
     */
    override fun setLeftIcon(@DrawableRes resId: Int) {
        with(leftIconView) {
            setImageResource(resId)
            setVisibleState(true)
        }
    }

    override fun setLeftIconVisibility(visibility: Int) {
        leftIconView.visibility = visibility
    }

    /**
     * Same as setLeftIcon: a new resource also makes the right icon visible again.
     */
    override fun setRightIcon(@DrawableRes resId: Int) {
        with(rightIconView) {
            setImageResource(resId)
            setVisibleState(true)
        }
    }

    override fun setRightIconVisibility(visibility: Int) {
        rightIconView.visibility = visibility
    }

    override fun setRightIconClickListener(action: (() -> Unit)?) {
        // A null action removes the click listener, because the let yields null. A non-null action
        // is wrapped in an OnClickListener that ignores the clicked view.
        rightIconView.setOnClickListener(action?.let { callback -> View.OnClickListener { callback() } })
    }

    /**
     * Replaces the background that bindStyle took from the style.
     */
    override fun setBackgroundHighlightColor(drawable: Drawable?) {
        contentLayout.background = drawable
    }

    override fun setTitle(title: CharSequence?) {
        titleView.setTextOrHide(title)
    }

    override fun setSubtitle(subtitle: CharSequence?) {
        subtitleView.setTextOrHide(subtitle)
    }

    override fun setRightLabel(label: String?) {
        labelView.setTextOrHide(label)
    }

    /**
     * Colors and tints are applied only when the attribute is present, so a missing attribute
     * keeps the layout's own color. Each icon is shown only when the style gives a drawable. Tints
     * go through the public tint setters, so they also clear any old filter first.
     */
    private fun bindStyle() {
        contentLayout.background = style.background
        setTitle(style.title)
        setSubtitle(style.subtitle)

        style.subtitleTextColor?.let {
            setSubtitleTextColor(it)
        }
        style.titleTextColor?.let {
            setTitleTextColor(it)
        }
        style.labelTextColor?.let {
            setLabelTextColor(it)
        }

        with(leftIconView) {
            setVisibleState(style.leftIcon != null)
            style.leftIcon?.let { setImageDrawable(it) }
            style.leftIconTint?.let { setLeftIconTint(it) }
        }
        with(rightIconView) {
            setVisibleState(style.rightIcon != null)
            style.rightIcon?.let { setImageDrawable(it) }
            style.rightIconTint?.let { setRightIconTint(it) }
        }

        setRightLabel(style.label)
    }

    private fun setTitleTextColor(@ColorInt color: Int) {
        titleView.setTextColor(color)
    }

    private fun setLabelTextColor(@ColorInt color: Int) {
        labelView.setTextColor(color)
    }

    /**
     * Has to follow the style property; if placed above it, bindStyle would read an uninitialized
     * style.
     */
    init {
        bindStyle()
    }

}

/**
 * An immutable snapshot of the styleable values, read in full inside the constructor while the
 * TypedArray is still open.
 */
private class AddressListItemStyle private constructor(
    array: TypedArray,
    themeContext: ContextThemeWrapper
) {
    companion object StyleFactory {
        fun create(
            themeContext: ContextThemeWrapper,
            attrs: AttributeSet?,
            @AttrRes defStyleAttr: Int
        ): AddressListItemStyle {
            // The finally block recycles the array even if reading an attribute throws. The
            // constructor has already copied every value out before recycle runs.
            var array: TypedArray? = null
            try {
                array = themeContext.obtainStyledAttributes(
                    attrs, R.styleable.AddressListItemComponent, defStyleAttr, 0
                )

                return AddressListItemStyle(array, themeContext)
            } finally {
                array?.recycle()
            }
        }
    }

    /**
     * Indices are positions in R.styleable.AddressListItemComponent, so they must change whenever
     * that array is reordered.
     */
    val background: Drawable? = array.getDrawable(0)
    val leftIcon: Drawable? = array.getDrawable(2)
    val rightIcon: Drawable? = array.getDrawable(4)

    val title: String? = array.getString(13)
    val subtitle: String? = array.getString(10)
    val label: String? = array.getString(6)

    /**
     * A null tint leaves the icon's color filter untouched in bindStyle.
     */
    @ColorInt
    val leftIconTint: Int? = array.getColorOrNull(3)

    @ColorInt
    val rightIconTint: Int? = array.getColorOrNull(5)

    @ColorInt
    val subtitleTextColor: Int? = array.getColorOrNull(12)

    @ColorInt
    val titleTextColor: Int? = array.getColorOrNull(15)

    @ColorInt
    val labelTextColor: Int? = array.getColorOrNull(1)
}
