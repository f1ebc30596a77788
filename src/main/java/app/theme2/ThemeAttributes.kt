/*
 * Resolves named design-system theme attributes from a theme context. Most methods return the
 * attribute's resolved data through resolveAttrData, while the Style variants and resolveStyleRes
 * return the resource id the attribute points to through resolveAttrResourceId. Two attributes,
 * circledCheckboxChecked and circledCheckboxUnchecked, are exposed both ways, so callers choose
 * between the resolved value and the referenced style id. @JvmStatic on some members lets Java
 * callers use them as static methods on ThemeAttributes.
 */
package app.theme2

import android.content.Context
import android.view.ContextThemeWrapper
import androidx.annotation.StyleRes
import design.AttrRes

object ThemeAttributes {

    fun resolveTextColor(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttrData(AttrRes.textColor)

    /**
     * The unfilled track of progress rings: the theme's divider colour.
     */
    fun resolveTrackColor(themeContext: ContextThemeWrapper): Int =
        app.ui.theme.ThemeAttrs.getDividerThemeAttr(themeContext)

    /**
     * Read from the data field, not resourceId; callers treat the returned int as a style resource
     * id.
     */
    @JvmStatic
    @StyleRes
    fun resolveTextFontAppearance(context: Context): Int =
        context.resolveAttrData(AttrRes.textFontAppearance)

    /**
     * General entry point for any attribute id, returning its resolved data.
     */
    @JvmStatic
    fun resolveAttr(context: Context, @androidx.annotation.AttrRes attrRes: Int): Int =
        context.resolveAttrData(attrRes)

    /**
     * Returns the id of the resource the attribute finally resolves to, for attributes that name a
     * style rather than hold a value.
     */
    @StyleRes
    fun resolveStyleRes(themeContext: ContextThemeWrapper, @androidx.annotation.AttrRes attrRes: Int): Int =
        themeContext.resolveAttrResourceId(attrRes)

    /**
     * Unlike resolveStyleRes, this returns the data field of the button style attribute, not its
     * resource id.
     */
    fun resolveButtonStyle(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttrData(AttrRes.buttonStyle)

    @JvmStatic
    fun resolveButtonTextColor(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttrData(AttrRes.buttonTextColor)

    fun resolveButtonBackground(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttrData(AttrRes.buttonBackground)

    fun resolveProgressIndicatorActiveColor(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttrData(AttrRes.progressIndicatorActiveColor)

    fun resolveProgressIndicatorInactiveColor(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttrData(AttrRes.progressIndicatorInactiveColor)

    /**
     * If this attribute holds a dimension, data is the packed complex value, not pixels, and needs
     * TypedValue.complexToDimensionPixelSize to become a size.
     */
    fun resolveCircledCheckboxSize(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttrData(AttrRes.circledCheckboxSize)

    fun resolveRoundedCheckboxSize(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttrData(AttrRes.roundedCheckboxSize)

    @JvmStatic
    fun resolveCircledCheckboxChecked(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttrData(AttrRes.circledCheckboxChecked)

    /**
     * Same attribute as resolveCircledCheckboxChecked, but returns the referenced resource id
     * instead of the data field.
     */
    @JvmStatic
    @StyleRes
    fun resolveCircledCheckboxCheckedStyle(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttrResourceId(AttrRes.circledCheckboxChecked)

    @JvmStatic
    fun resolveCircledCheckboxUnchecked(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttrData(AttrRes.circledCheckboxUnchecked)

    /**
     * Resource-id counterpart of resolveCircledCheckboxUnchecked.
     */
    @JvmStatic
    @StyleRes
    fun resolveCircledCheckboxUncheckedStyle(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttrResourceId(AttrRes.circledCheckboxUnchecked)

    fun resolveProgressIndicatorModernBackgroundTint(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttrData(AttrRes.progressIndicatorModernBackgroundTint)

    @JvmStatic
    fun resolveTextOnShinyBackgroundColor(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttrData(AttrRes.textOnShinyBackgroundColor)

    @JvmStatic
    fun resolvePrimaryOrSecondary(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttrData(AttrRes.primaryOrSecondary)

    @JvmStatic
    fun resolveRaisedBackgroundStyle(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttrData(AttrRes.raisedBackgroundStyle)
}
