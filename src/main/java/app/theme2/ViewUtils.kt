/*
 * Helpers for reading theme attributes through a TypedValue, getting a view's theme context, and
 * setting visibility, enabled state, margins, clickability and drawable tint. The visibility
 * setters write only when the value would change.
 */
package app.theme2

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

/**
 * resolveRefs is true, so references are followed to the final value; for a colour attribute data
 * then holds the packed ARGB int.
 */
fun Context.resolveAttrData(@AttrRes attrResId: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(attrResId, typedValue, true)
    return typedValue.data
}

/**
 * Returns the id of the resource the attribute finally resolves to, as needed for style
 * references.
 */
fun Context.resolveAttrResourceId(@AttrRes attrResId: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(attrResId, typedValue, true)
    return typedValue.resourceId
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

/**
 * A context that is not a ContextThemeWrapper, such as the application context, fails with
 * IllegalArgumentException instead of a ClassCastException.
 */
fun View.requireThemeContext(): ContextThemeWrapper {
    try {
        return context as ContextThemeWrapper
    } catch (e: ClassCastException) {
        throw IllegalArgumentException(
            "Design system requires a theme context(e.g. activity, view/fragment " +
                    "context) to resolve theme attributes",
            e
        )
    }
}

/**
 * Only descendants change; the receiver's own enabled state is left as it is.
 */
fun View.setEnabledRecursively(isEnabled: Boolean) {
    if (this is ViewGroup) {
        for (i in 0.until(childCount)) {
            val child = getChildAt(i)
            child.isEnabled = isEnabled
            child.setEnabledRecursively(isEnabled)
        }
    }
}

/**
 * All four flags move together, so with false the field neither takes focus nor reacts to taps or
 * long presses.
 */
fun EditText.setEditTextClickable(clickable: Boolean) {
    isFocusable = clickable
    isFocusableInTouchMode = clickable
    isLongClickable = clickable
    isClickable = clickable
}

fun View.setInvisible(value: Boolean) {
    if (value) {
        if (visibility != View.INVISIBLE) {
            visibility = View.INVISIBLE
        }
    } else if (visibility != View.VISIBLE) {
        visibility = View.VISIBLE
    }
}

/**
 * A null argument keeps that margin; reassigning layoutParams requests a new layout, and views
 * without MarginLayoutParams are left untouched.
 */
fun View.setMargins(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null
) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
        left?.let { leftMargin = it }
        top?.let { topMargin = it }
        right?.let { rightMargin = it }
        bottom?.let { bottomMargin = it }
    }?.let {
        layoutParams = it
    }
}

fun View.setVisible(value: Boolean) {
    if (value) {
        if (visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }
    } else if (visibility != View.GONE) {
        visibility = View.GONE
    }
}

/**
 * Blank text such as "  " counts as empty: the text is cleared and the view becomes GONE, not
 * INVISIBLE.
 */
fun TextView.setTextOrHide(text: CharSequence?) {
    if (text == null || text.isBlank()) {
        this.text = null
        visibility = View.GONE
    } else {
        this.text = text
        visibility = View.VISIBLE
    }
}

/**
 * With mutate, the wrapped drawable gets its own state so the tint does not reach drawables that
 * share it; callers must use the returned wrapper.
 */
fun Drawable.tintDrawable(@ColorInt color: Int, mutate: Boolean = true): Drawable {
    val originalDrawable = DrawableCompat.wrap(this)
    DrawableCompat.setTint(
        if (mutate) originalDrawable.mutate() else originalDrawable,
        color
    )
    return originalDrawable
}

/**
 * Colour state list variant, so the tint follows view states such as pressed or disabled.
 */
fun Drawable.tintDrawable(
    colorStateList: ColorStateList,
    mutate: Boolean = true
): Drawable {
    val originalDrawable = DrawableCompat.wrap(this)
    DrawableCompat.setTintList(
        if (mutate) originalDrawable.mutate() else originalDrawable,
        colorStateList
    )
    return originalDrawable
}
