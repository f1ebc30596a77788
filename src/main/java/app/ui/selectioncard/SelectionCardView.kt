/*
 * Builds a vertical, clickable card from an image, a title and a subtitle, and animates it between
 * unchecked and checked states. Property initializers create the views, then init sets the layout
 * and adds the image followed by the two texts. Every visibility setter, and setSubtitle, calls
 * updateMargins, which recomputes padding and top margins from the children that are visible.
 */
package app.ui.selectioncard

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
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.Px
import app.ui.theme.getResourceIdOrNull
import app.ui.theme.getThemeAttrForContext
import app.ui.theme.requireThemeContext
import com.zennomex.designsystem.util.drawable.TintAttrIcon
import app.core.view.DrawableLoader
import designsystem.DimenRes
import designsystem.DrawableRes
import designsystem.ShadowAttrs
import designsystem.StyleAttrRes
import designsystem.StyleRes
import tariffs.DrawableResources

/**
 * defStyleRes reaches only the lookup of the title text appearance; the LinearLayout superclass
 * receives just defStyleAttr.
 */
class SelectionCardView(
  context: Context,
  attrs: AttributeSet? = null,
  @AttrRes defStyleAttr: Int = 0,
  @androidx.annotation.StyleRes defStyleRes: Int = StyleRes.selectionCardStyle,
) : LinearLayout(context, attrs, defStyleAttr) {

  private val imageView = ImageView(context)
  private val subtitleView = TextView(context, null, StyleAttrRes.selectionCardSubtitleStyle)
  /**
   * The cast requires the background resource to be a TransitionDrawable, which starts on its
   * first layer, matching checked = false.
   */
  private val backgroundTransition =
    DrawableLoader.getDrawable(context, DrawableRes.selectionCardBackground) as TransitionDrawable
  private val titlePadding = resources.getDimensionPixelSize(DimenRes.selectionCardTitleIconPadding)
  private val iconSize = resources.getDimensionPixelSize(DimenRes.selectionCardTitleIconSize)
  /**
   * Uses the text appearance from the styled attributes when one is set, and otherwise falls back
   * to the default title style attribute.
   */
  private val titleView = ThemeAttributes.obtain(requireThemeContext(), attrs, defStyleAttr, defStyleRes)
    .textAppearance
    ?.let { TextView(context, null, 0, it) }
    ?: TextView(context, null, StyleAttrRes.selectionCardTitleStyle)
  /**
   * Starts false, in step with the background's first layer and the 0.9 image scale set in
   * addIcon.
   */
  private var checked: Boolean = false

  init {
    orientation = VERTICAL
    gravity = Gravity.CENTER_HORIZONTAL
    isClickable = true
    background = backgroundTransition
    resources.getDimensionPixelSize(DimenRes.selectionCardPadding).let {
      setPadding(
        it, resources.getDimensionPixelSize(DimenRes.selectionCardPaddingTop), it, it
      )
    }
    clipToPadding = false
    minimumWidth = resources.getDimensionPixelSize(DimenRes.selectionCardMinWidth)
    setUpViews()
  }

  // Scale level (0..10000) that fits the title icon into the configured icon size
  private fun computeLevel(drawable: Drawable) =
    minOf((iconSize * 100 / drawable.intrinsicWidth) * 100, 10000)

  private fun updateMargins() {
    val margin = resources.getDimensionPixelSize(DimenRes.selectionCardTextMargin)

    // With the image shown, the title's gap depends on whether the subtitle is visible, and the
    // top padding uses its own dimension. Without the image, the title sits flush and the padding
    // becomes uniform on all four sides.
    if (imageView.visibility == VISIBLE) {
      updateTitleMargin(subtitleView.visibility == VISIBLE)
      resources.getDimensionPixelSize(DimenRes.selectionCardPaddingTop).let {
        setPadding(paddingLeft, it, paddingRight, paddingBottom)
      }
    } else {
      titleView.setTopMargin(0)
      resources.getDimensionPixelSize(DimenRes.selectionCardPadding)
        .let { setPadding(it, it, it, it) }
    }

    when {
      // The subtitle keeps a gap whenever anything is above it and touches the top only when both
      // title and image are gone.
      titleView.visibility == VISIBLE -> subtitleView.setTopMargin(margin)
      imageView.visibility == VISIBLE -> subtitleView.setTopMargin(margin)
      else -> subtitleView.setTopMargin(0)
    }
  }

  private fun setUpViews() {
    addIcon()
    addTextViews()
  }

  private fun addIcon() {
    // This local card-image size shadows the iconSize field, which sizes the title icon instead.
    val iconSize = resources.getDimensionPixelSize(DimenRes.selectionCardIconSize)
    val layoutParams = LayoutParams(iconSize, iconSize)
    imageView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    imageView.scaleX = 0.9f
    imageView.scaleY = 0.9f
    // Pivoting at the bottom centre keeps the image's bottom edge fixed as it scales between 0.9
    // and 1.
    imageView.pivotX = iconSize.toFloat() / 2
    imageView.pivotY = iconSize.toFloat()
    addView(imageView, layoutParams)
  }

  private fun createMarginParams() = MarginLayoutParams(
    ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.WRAP_CONTENT
  )

  private fun addTextViews() {
    titleView.gravity = Gravity.CENTER
    subtitleView.setTextColor(context.getThemeAttrForContext(StyleAttrRes.selectionCardSubtitleColor))
    subtitleView.gravity = Gravity.CENTER
    subtitleView.visibility = GONE
    val titleViewLayoutParams = createMarginParams()
    val subtitleViewLayoutParams = createMarginParams()
    addView(titleView, titleViewLayoutParams)
    addView(subtitleView, subtitleViewLayoutParams)
    val margin = resources.getDimensionPixelSize(DimenRes.selectionCardTextMargin)
    subtitleView.setTopMargin(margin)
    updateTitleMargin(false)
  }

  private fun updateTitleMargin(hasSubtitle: Boolean) {
    titleView.setTopMargin(
      resources.getDimensionPixelSize(
        when (hasSubtitle) {
          true -> DimenRes.selectionCardTextMargin
          false -> DimenRes.selectionCardTitleMargin
        }
      )
    )
  }

  /**
   * Only views with margin-capable layout params are changed, and reassigning layoutParams makes
   * the new margin take effect.
   */
  private fun View.setTopMargin(@Px topMargin: Int) {
    (layoutParams as? MarginLayoutParams)?.apply {
      this.topMargin = topMargin
    }?.let {
      this.layoutParams = it
    }
  }

  fun setChecked(newChecked: Boolean) {
    // Unchanged states return early, so repeated calls neither restart the delayed transition nor
    // rerun the 150 ms background fade.
    if (newChecked != this.checked) {
      // This starts before the scale change so that ChangeTransform animates the image from 0.9 to
      // 1 or back.
      TransitionManager.beginDelayedTransition(this, ChangeTransform())
      this.checked = newChecked

      if (newChecked) {
        backgroundTransition.startTransition(150)
      } else {
        backgroundTransition.reverseTransition(150)
      }

      imageView.scaleX = if (this.checked) 1f else 0.9f
      imageView.scaleY = if (this.checked) 1f else 0.9f
    }
  }

  fun setImage(@androidx.annotation.DrawableRes imageRes: Int) {
    imageView.setImageResource(imageRes)
  }

  fun setImage(newBitmap: Bitmap) {
    imageView.setImageBitmap(newBitmap)
  }

  fun setImageVisibility(isVisible: Boolean) {
    imageView.visibility = if (isVisible) VISIBLE else GONE
    updateMargins()
  }

  fun setSubtitle(subtitle: CharSequence?) {
    subtitleView.text = subtitle
    updateMargins()
  }

  fun setSubtitleVisibility(isVisible: Boolean) {
    subtitleView.visibility = if (isVisible) VISIBLE else GONE
    updateMargins()
  }

  fun setTitle(title: CharSequence?) {
    titleView.text = title
  }

  fun setTitleIcon(titleIcon: TintAttrIcon) {
    // If the icon cannot be resolved, the chain yields null, which clears the title's end drawable
    // and its padding.
    DrawableResources.resolve(context, titleIcon)?.let { drawable ->
      ScaleDrawable(drawable, Gravity.CENTER, 1f, 1f).apply {
        // computeLevel divides before multiplying. With iconSize 24 and an intrinsic width of 48,
        // 2400 / 48 = 50 and 50 * 100 = 5000, which is half size. A drawable no wider than
        // iconSize is capped at 10000, which is full size.
        level = drawable?.let { computeLevel(it) } ?: 10000
      }
    }.apply {
      titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, this, null)
      titleView.compoundDrawablePadding = if (this != null) titlePadding else 0
    }
  }

  fun setTitleVisibility(isVisible: Boolean) {
    titleView.visibility = if (isVisible) VISIBLE else GONE
    updateMargins()
  }

  private companion object

  private class ThemeAttributes private constructor(array: TypedArray) {

    @androidx.annotation.StyleRes
    val textAppearance = array.getResourceIdOrNull(ShadowAttrs.selectionCardViewTitleTextAppearance)

    companion object {

      fun obtain(
        themeContext: ContextThemeWrapper,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
      ): ThemeAttributes {
        // textAppearance is read inside the ThemeAttributes constructor, before finally recycles
        // the array, so it must stay eagerly initialised.
        val array = themeContext.obtainStyledAttributes(
                attrs,
                ShadowAttrs.selectionCardView,
                defStyleAttr,
                defStyleRes
        )
        try {
          return ThemeAttributes(array)
        } finally {
          array.recycle()
        }
      }
    }
  }
}
