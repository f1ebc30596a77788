/*
 * Text view that tints its compound drawables from XML attributes. The init block reads a colour
 * for each side, a background colour and a shared fallback, and picks a PorterDuff mode. It then
 * moves any left/right drawables into the relative start/end slots and tints them. The background
 * colour goes to every slot first, and each side colour is applied after it. Each tint helper
 * reads the current relative drawables, tints one or all of them through tintDrawable, and writes
 * all four back, so the helpers depend on the merge having run first.
 */
package com.vk.auth.ui

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import lib.shared.auth.styles.StyleableRes
import lib.shared.core.extensions.DrawableExt
import lib.shared.ui.theme.ContextUtils

class VkAuthTintTextView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : VkAuthTextView(ContextUtils.wrap(ctx), attrs, defStyle) {

    /**
     * Tint colours are resolved once in init, and 0 means unset, so a colour of exactly 0 (fully
     * transparent) is never applied.
     */
    private var topTint = 0
    private var backgroundTint = 0
    private var startTint = 0
    private var endTint = 0
    private var bottomTint = 0
    /**
     * Blend mode used by every tint call; it is assigned in init before any tinting happens.
     */
    private var tintMode: PorterDuff.Mode? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, StyleableRes.VkAuthTintTextView)
        try {
            backgroundTint = typedArray.getColor(StyleableRes.VkAuthTintTextView_vk_background_tint, 0)
            val defaultTint = typedArray.getColor(StyleableRes.VkAuthTintTextView_vk_drawable_tint, 0)
            // Fallback chain for start is vk_drawable_start_tint, else vk_drawable_left_tint, else
            // vk_drawable_tint, else 0; end below uses the same chain with right in place of left.
            val defaultLeftTint = typedArray.getColor(StyleableRes.VkAuthTintTextView_vk_drawable_left_tint, defaultTint)
            startTint = typedArray.getColor(StyleableRes.VkAuthTintTextView_vk_drawable_start_tint, defaultLeftTint)
            topTint = typedArray.getColor(StyleableRes.VkAuthTintTextView_vk_drawable_top_tint, defaultTint)
            endTint = typedArray.getColor(StyleableRes.VkAuthTintTextView_vk_drawable_end_tint, typedArray.getColor(StyleableRes.VkAuthTintTextView_vk_drawable_right_tint, defaultTint))
            bottomTint = typedArray.getColor(StyleableRes.VkAuthTintTextView_vk_drawable_bottom_tint, defaultTint)
            // A missing attribute gives null and the !! throws, and a name that matches no
            // PorterDuff.Mode constant makes valueOf throw; both fall back to SRC_ATOP. The name
            // is upper-cased first, so "multiply" gives MULTIPLY.
            tintMode = try {
                PorterDuff.Mode.valueOf(typedArray.getString(StyleableRes.VkAuthTintTextView_vk_drawable_tint_mode)!!.toUpperCase())
            } catch (e: Exception) {
                PorterDuff.Mode.SRC_ATOP
            }
        } finally {
            typedArray.recycle()
        }
        // The merge must come before tinting because the tint helpers read only the relative
        // slots; clearing the absolute slots first leaves the drawables held only in
        // start/top/end/bottom.
        val compoundDrawablesRelative = mergeCompoundDrawables()
        setCompoundDrawables(null, null, null, null)
        compoundDrawablesRelative.let {
            setCompoundDrawablesRelative(it[0], it[1], it[2], it[3])
        }
        // Background tint is applied first so that a per-side tint applied after it wins for that
        // side.
        if (backgroundTint != 0) {
            tintAll(backgroundTint)
        }
        if (startTint != 0) {
            tintStart(startTint)
        }
        if (topTint != 0) {
            tintTop(topTint)
        }
        if (endTint != 0) {
            tintEnd(endTint)
        }
        if (bottomTint != 0) {
            tintBottom(bottomTint)
        }
    }

    /**
     * Returns the same drawable after tinting, or null for an empty slot, so callers can pass the
     * result straight back into that slot.
     */
    private fun tintDrawable(drawable: Drawable?, tintColor: Int) = drawable?.apply {
        DrawableExt.tint(this, tintColor, tintMode)
    }

    private fun tintStart(tintColor: Int) {
        val compoundDrawablesRelative = compoundDrawablesRelative
        setCompoundDrawablesRelative(tintDrawable(compoundDrawablesRelative[0], tintColor), compoundDrawablesRelative[1], compoundDrawablesRelative[2], compoundDrawablesRelative[3])
    }

    private fun tintTop(tintColor: Int) {
        val compoundDrawablesRelative = compoundDrawablesRelative
        setCompoundDrawablesRelative(compoundDrawablesRelative[0], tintDrawable(compoundDrawablesRelative[1], tintColor), compoundDrawablesRelative[2], compoundDrawablesRelative[3])
    }

    private fun tintEnd(tintColor: Int) {
        val compoundDrawablesRelative = compoundDrawablesRelative
        setCompoundDrawablesRelative(compoundDrawablesRelative[0], compoundDrawablesRelative[1], tintDrawable(compoundDrawablesRelative[2], tintColor), compoundDrawablesRelative[3])
    }

    private fun tintBottom(tintColor: Int) {
        val compoundDrawablesRelative = compoundDrawablesRelative
        setCompoundDrawablesRelative(compoundDrawablesRelative[0], compoundDrawablesRelative[1], compoundDrawablesRelative[2], tintDrawable(compoundDrawablesRelative[3], tintColor))
    }

    /**
     * Reads all four slots once and writes them back in a single call.
     */
    private fun tintAll(tintColor: Int) {
        val compoundDrawablesRelative = compoundDrawablesRelative
        val start = tintDrawable(compoundDrawablesRelative[0], tintColor)
        val top = tintDrawable(compoundDrawablesRelative[1], tintColor)
        val end = tintDrawable(compoundDrawablesRelative[2], tintColor)
        val bottom = tintDrawable(compoundDrawablesRelative[3], tintColor)
        setCompoundDrawablesRelative(start, top, end, bottom)
    }

    // Moves left/right drawables into the empty start/end slots
    private fun mergeCompoundDrawables(): Array<Drawable?> {
        // Index 0 and 2 are left/right in compoundDrawables but start/end in
        // compoundDrawablesRelative, while top (1) and bottom (3) match in both; a start or end
        // drawable already present keeps priority over left or right.
        val drawables = compoundDrawables
        val relativeDrawables = compoundDrawablesRelative
        if (relativeDrawables[0] == null && drawables[0] != null) {
            relativeDrawables[0] = drawables[0]
        }
        if (relativeDrawables[2] == null && drawables[2] != null) {
            relativeDrawables[2] = drawables[2]
        }
        return relativeDrawables
    }
}
