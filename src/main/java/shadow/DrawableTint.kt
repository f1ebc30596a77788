/*
 * Loads drawables through ContextCompat and tints them with colors resolved from theme attributes,
 * either as a whole or per layer of a LayerDrawable. Public entry points route into
 * loadDrawableWithAttrTint or loadLayerTintedDrawable. loadTintAttrDrawable chooses between them
 * based on which of its two tints are present. A resource that cannot be loaded gives null. Layer
 * tint problems are logged, and the drawable is returned as far as it got tinted.
 */
package shadow

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.zennomex.designsystem.util.drawable.TintAttrIcon
import logging.Logger2
import app.theme2.ThemeAttributes
import app.theme2.tintDrawable

/**
 * A null attribute gives null, so the matching layer stays untinted. Otherwise the color comes
 * from ThemeAttributes.
 */
private fun @receiver:AttrRes Int?.resolveTintColor(context: Context) = this
    ?.let {
        ThemeAttributes.resolveAttr(
            context = context,
            attrRes = it
        )
    }

fun View.loadViewDrawable(@DrawableRes drawableResId: Int): Drawable? {
    return context.loadDrawable(drawableResId)
}

private fun Context.loadDrawable(@DrawableRes drawableResId: Int): Drawable? {
    return ContextCompat.getDrawable(this, drawableResId)
}

fun Context.loadTintedDrawable(
    @DrawableRes drawableResId: Int,
    @AttrRes attrTintResId: Int
): Drawable? {
    return loadDrawableWithAttrTint(drawableResId, attrTintResId)
}

fun Context.loadTintAttrDrawable(tintAttrIcon: TintAttrIcon): Drawable? {
    val backgroundColor = tintAttrIcon.firstLayerTint
    val foregroundColor = tintAttrIcon.secondLayerTint
    // With both tints, layer 0 and layer 1 are tinted separately. With only one, the whole
    // drawable takes that tint. With none, it loads untinted.
    return when {
        backgroundColor != null && foregroundColor != null -> loadLayerTintedDrawable(
            drawableResId = tintAttrIcon.drawableRes, backgroundColor = backgroundColor,
            foregroundColor = foregroundColor
        )
        backgroundColor != null -> loadDrawableWithAttrTint(tintAttrIcon.drawableRes, backgroundColor)
        foregroundColor != null -> loadDrawableWithAttrTint(tintAttrIcon.drawableRes, foregroundColor)
        else -> loadDrawable(tintAttrIcon.drawableRes)
    }
}

fun View.loadViewTintedDrawable(
    @DrawableRes drawableResId: Int,
    @AttrRes attrTintResId: Int
): Drawable? {
    return context.loadDrawableWithAttrTint(drawableResId, attrTintResId)
}

private fun Context.loadDrawableWithAttrTint(
    @DrawableRes drawableResId: Int,
    @AttrRes tintAttrRes: Int
): Drawable? {
    return ContextCompat.getDrawable(this, drawableResId)?.let { drawable ->
        drawable.tintDrawable(ThemeAttributes.resolveAttr(this, tintAttrRes))
    }
}

fun Context.loadLayerTintedDrawable(
    @DrawableRes drawableResId: Int,
    @AttrRes backgroundColor: Int?,
    @AttrRes foregroundColor: Int?
): Drawable? {
    val loadedDrawable = loadDrawable(drawableResId)
    // A null load is not a LayerDrawable, so it takes the else branch, is logged, and null is
    // returned.
    return if (loadedDrawable is LayerDrawable) {
        // Both colors are resolved before any tinting, then background is tinted before
        // foreground. A failure on layer 1, for instance in a one-layer drawable, is caught and
        // returns the drawable with only layer 0 tinted.
        try {
            val foregroundColorRes = foregroundColor.resolveTintColor(this)
            val backgroundColorRes = backgroundColor.resolveTintColor(this)
            loadedDrawable.apply {
                if (backgroundColorRes != null) {
                    tintLayer(backgroundColorRes, 0)
                }
                if (foregroundColorRes != null) {
                    tintLayer(foregroundColorRes, 1)
                }
            }
        } catch (e: Exception) {
            Logger2.e(
                "Failed tint layer of drawable. Res id - $drawableResId, " +
                    "backgroundColor- $backgroundColor, foregroundColor - $foregroundColor. Exception - $e"
            )
            loadedDrawable
        }
    } else {
        Logger2.e(
            "Try tint layer of drawable, but drawable is not layer drawable. Res id - $drawableResId, " +
                "backgroundColor- $backgroundColor, foregroundColor - $foregroundColor"
        )
        loadedDrawable
    }
}

fun LayerDrawable.tintLayer(@ColorInt tintColor: Int, layerIndex: Int = 0): LayerDrawable {
    return apply {
        // Tints the layer in place and returns the same LayerDrawable for chaining. The !! throws
        // if that layer's drawable is null.
        getDrawable(layerIndex)!!.tintDrawable(tintColor)
    }
}
