/*
 * Reads a button's attributes in one pass, including a ButtonAppearance for every ButtonType, then
 * recycles the array; callers go through obtain because the constructor is private.
 */
package com.zennomex.designsystem.button

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import res.ShadowAttrs
import app.ui.theme.getColorOrNull

internal class ButtonStyle private constructor(
    array: TypedArray,
    context: Context
) {
    val type = ButtonComponent.ButtonType.fromAttrValue(
        array.getInt(ShadowAttrs.P, ButtonComponent.ButtonType.defaultType.attrValue)
    )
    val icon = array.getDrawable(ShadowAttrs.Q)
    val iconTint = array.getColorOrNull(ShadowAttrs.R)
    val enabled = array.getBoolean(ShadowAttrs.U, true)
    val title = array.getString(ShadowAttrs.T)
    val subtitle = array.getString(ShadowAttrs.S)
    val style = array.getInt(ShadowAttrs.O, 0)

    /**
     * Each type's appearance style id is read from the array, then its colors are resolved by a
     * second obtainStyledAttributes call against that style.
     */
    val appearances = ButtonComponent.ButtonType.values().associateWith { type ->
        ButtonAppearance(context.obtainStyledAttributes(array.getResourceId(type.appearanceAttr, -1), ShadowAttrs.C))
    }

    companion object {
        fun obtain(
            context: Context,
            attributes: AttributeSet?,
            defStyleAttr: Int
        ): ButtonStyle {

            val array = context.obtainStyledAttributes(attributes, ShadowAttrs.L, defStyleAttr, 0)

            // Every property is read eagerly in the constructor, so the array can be recycled as
            // soon as construction returns or throws.
            return try {
                ButtonStyle(array, context)
            } finally {
                array.recycle()
            }
        }
    }
}
