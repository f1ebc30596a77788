/*
 * Builds a marketplace card in code: the constructor creates one image view and a vertical text
 * block, and setData removes every child and binds again. For a card entity, bindCard picks light
 * or dark values from the current night mode and loads the image by Glide from a URL or a
 * resource. It then sets the orientation from the image position and adds the image and the text
 * in the order that puts the image on its side. A loading stub leaves no children and only a grey
 * background.
 */
package com.zennomex.designsystem.servicecard

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zennomex.designsystem.servicecard.ServiceCardEntity.MarketPlaceCardEntity
import com.zennomex.designsystem.servicecard.ServiceCardEntity.MarketPlaceCardEntity.ImageContentGravity
import com.zennomex.designsystem.servicecard.ServiceCardEntity.MarketPlaceCardEntity.ImagePosition
import url.cache.UrlCacheKey

/**
 * Marketplace service card: a title, a subtitle and an image placed on the side that the entity
 * names, in the entity's light or dark colours. A loading stub shows an empty grey card.
 */
class MarketPlaceCardComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val imageView = ImageView(context)
    private val textBlock = LinearLayout(context).apply { orientation = VERTICAL }
    private val titleView = TextView(context)
    private val subtitleView = TextView(context)

    init {
        textBlock.addView(titleView)
        textBlock.addView(subtitleView)
        // 12 dp in pixels, truncated; at density 2.75 this is 33.
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        isClickable = true
    }

    fun setData(data: ServiceCardEntity) {
        // Children are removed first, so binding again never adds the image or the text twice; a
        // stub leaves the card empty.
        removeAllViews()
        when (data) {
            is MarketPlaceCardEntity -> bindCard(data)
            is ServiceCardEntity.LoadingStubEntity -> setBackgroundColor(STUB_COLOR)
        }
    }

    private fun bindCard(data: MarketPlaceCardEntity) {
        // Night mode is read from this view's resource configuration.
        val dark = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
        titleView.text = data.title
        titleView.setTextColor(if (dark) data.titleColorDark else data.titleColor)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize(data.sizeType))
        subtitleView.text = data.subtitle
        subtitleView.setTextColor(if (dark) data.subtitleColorDark else data.subtitleColor)
        val backgroundDrawable = data.backgroundDrawable
        // A background drawable resource takes precedence over the colour pair.
        if (backgroundDrawable != null) {
            setBackgroundResource(backgroundDrawable)
        } else {
            setBackgroundColor(if (dark) data.backgroundColorDark else data.backgroundColor)
        }
        imageView.scaleType = when (data.imageContentGravity) {
            ImageContentGravity.LEFT, ImageContentGravity.TOP -> ImageView.ScaleType.FIT_START
            ImageContentGravity.RIGHT, ImageContentGravity.BOTTOM -> ImageView.ScaleType.FIT_END
            ImageContentGravity.CENTER -> ImageView.ScaleType.FIT_CENTER
        }
        // In dark mode the light URL is used when no dark URL is given.
        val imageUrl = if (dark) data.imageUrlDark ?: data.imageUrl else data.imageUrl
        val imageRes = data.imageRes
        // Clears any earlier Glide request so that a slow load for previous data cannot land in
        // this image.
        Glide.with(imageView).clear(imageView)
        when {
            imageUrl != null -> Glide.with(imageView).load(UrlCacheKey(imageUrl)).into(imageView)
            imageRes != null -> imageView.setImageResource(imageRes)
            else -> imageView.setImageDrawable(null)
        }
        // The image takes the side the entity names; the text block fills the rest.
        orientation = when (data.imagePosition) {
            ImagePosition.LEFT, ImagePosition.RIGHT -> HORIZONTAL
            ImagePosition.TOP, ImagePosition.BOTTOM -> VERTICAL
        }
        gravity = Gravity.CENTER_VERTICAL
        // Both children get weight 1 and zero size along the main axis, so the image and the text
        // split the card evenly.
        val textParams = if (orientation == HORIZONTAL) LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        else LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
        val imageParams = if (orientation == HORIZONTAL) LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
        else LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
        // LEFT and TOP put the image first; RIGHT and BOTTOM put it after the text.
        if (data.imagePosition == ImagePosition.LEFT || data.imagePosition == ImagePosition.TOP) {
            addView(imageView, imageParams)
            addView(textBlock, textParams)
        } else {
            addView(textBlock, textParams)
            addView(imageView, imageParams)
        }
    }

    private fun titleSize(sizeType: ServiceCardEntity.SizeType): Float = when (sizeType) {
        ServiceCardEntity.SizeType.SMALL -> 14f
        ServiceCardEntity.SizeType.MEDIUM -> 16f
        ServiceCardEntity.SizeType.BIG -> 18f
    }

    private companion object {
        const val STUB_COLOR = 0xFFE0E0E0.toInt()
    }
}
