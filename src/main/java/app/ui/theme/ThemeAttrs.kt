package app.ui.theme

import android.content.Context
import android.view.ContextThemeWrapper
import designsystem.StyleAttrRes

/**
 * Methods ending in Attr return the resolved data of a theme attribute, which for a color
 * attribute is the color value itself. Methods ending in ResourceId return the referenced resource
 * id instead. That id is 0 when the attribute holds an inline value rather than a reference. An
 * attribute missing from the theme yields 0 in both cases, indistinguishable from a real zero. The
 * Context variants accept any context. The others require a ContextThemeWrapper, such as one
 * returned by requireThemeContext.
 */
object ThemeAttrs {

    /**
     * Retrieves the default theme color attribute.
     *
     * @param context A context with theme for which resources need to be returned.
     *
     * @return The default theme color attribute.
     */
    @JvmStatic
    fun getDefaultThemeAttr(context: Context): Int = context.resolveAttributeData(
        attrRes = StyleAttrRes.colorDefault
    )

    /**
     * Retrieves a theme color attribute for the given attribute.
     *
     * @param context A context with theme for which resources need to be returned.
     * @param attrRes The attribute to lookup from the theme of the context.
     *
     * @return The theme color attribute related to the requested attr.
     */
    @JvmStatic
    fun getThemeAttrForContext(context: Context, attrRes: Int): Int = context.resolveAttributeData(attrRes)

    /**
     * Retrieves the theme primary color attribute.
     *
     * @param themeContext A context theme wrapper with theme for which resources need to be returned.
     *
     * @return The primary color theme attribute.
     */
    @JvmStatic
    fun getPrimaryThemeAttr(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttributeData(StyleAttrRes.colorPrimary)

    /**
     * Retrieves the theme surface color attribute.
     *
     * @param themeContext A context theme wrapper with theme for which resources need to be returned.
     *
     * @return The surface color theme attribute.
     */
    @JvmStatic
    fun getSurfaceThemeAttr(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttributeData(StyleAttrRes.colorSurface)

    /**
     * Retrieves the theme surface resource attribute.
     *
     * @param themeContext A context theme wrapper with theme for which resources need to be returned.
     *
     * @return The surface theme resource attribute.
     */
    @JvmStatic
    fun getSurfaceThemeResourceId(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttributeResourceId(StyleAttrRes.colorSurface)

    /**
     * Retrieves the theme background color attribute.
     *
     * @param themeContext A context theme wrapper with theme for which resources need to be returned.
     *
     * @return The background color theme attribute.
     */
    @JvmStatic
    fun getBackgroundThemeAttr(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttributeData(StyleAttrRes.colorBackground)

    /**
     * Retrieves the theme background resource attribute. This resource may be a drawable or color.
     *
     * @param themeContext A context theme wrapper with theme for which resources need to be returned.
     *
     * @return The background theme resource attribute.
     */
    @JvmStatic
    fun getBackgroundThemeResourceId(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttributeResourceId(StyleAttrRes.colorBackground)

    /**
     * Retrieves the theme outline color attribute.
     *
     * @param themeContext A context theme wrapper with theme for which resources need to be returned.
     *
     * @return The outline color theme attribute.
     */
    @JvmStatic
    fun getOutlineThemeAttr(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttributeData(StyleAttrRes.colorOutline)

    /**
     * Retrieves the theme accent color attribute.
     *
     * @param themeContext A context theme wrapper with theme for which resources need to be returned.
     *
     * @return The accent color theme attribute.
     */
    @JvmStatic
    fun getAccentThemeAttr(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttributeData(StyleAttrRes.colorAccent)

    /**
     * Retrieves the theme highlight color attribute.
     *
     * @param themeContext A context theme wrapper with theme for which resources need to be returned.
     *
     * @return The highlight color theme attribute.
     */

    @JvmStatic
    fun getHighlightThemeAttr(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttributeData(StyleAttrRes.colorHighlight)

    /**
     * Retrieves the theme text color attribute.
     *
     * @param themeContext A context theme wrapper with theme for which resources need to be returned.
     *
     * @return The text color theme attribute.
     */
    fun getTextThemeAttr(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttributeData(StyleAttrRes.colorText)

    /**
     * Retrieves a theme resource attribute for the given theme and attribute.
     *
     * @param themeContext A context theme wrapper with theme for which resources need to be returned.
     * @param attrRes The attribute to lookup from the theme of the context.
     *
     * @return The theme attribute related to the requested theme and attr.
     */
    fun getThemeResourceForAttr(themeContext: ContextThemeWrapper, attrRes: Int): Int =
        themeContext.resolveAttributeResourceId(attrRes)

    /**
     * Retrieves the theme divider color attribute.
     *
     * @param themeContext A context theme wrapper with theme for which resources need to be returned.
     *
     * @return The divider color theme attribute.
     */
    fun getDividerThemeAttr(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttributeData(StyleAttrRes.colorDivider)

    /**
     * Retrieves the theme icon color attribute.
     *
     * @param themeContext A context theme wrapper with theme for which resources need to be returned.
     *
     * @return The icon color theme attribute.
     */
    fun getIconThemeAttr(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttributeData(StyleAttrRes.colorIcon)

    /**
     * Retrieves the theme hint color attribute.
     *
     * @param themeContext A context theme wrapper with theme for which resources need to be returned.
     *
     * @return The hint color theme attribute.
     */
    fun getHintThemeAttr(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttributeData(StyleAttrRes.colorHint)

    /**
     * Retrieves the theme error color attribute.
     *
     * @param themeContext A context theme wrapper with theme for which resources need to be returned.
     *
     * @return The error color theme attribute.
     */
    fun getErrorThemeAttr(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttributeData(StyleAttrRes.colorError)

    /**
     * Retrieves the theme disabled color attribute.
     *
     * @param themeContext A context theme wrapper with theme for which resources need to be returned.
     *
     * @return The disabled color theme attribute.
     */
    fun getDisabledThemeAttr(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttributeData(StyleAttrRes.colorDisabled)

    /**
     * Retrieves the theme ripple color attribute.
     *
     * @param themeContext A context theme wrapper with theme for which resources need to be returned.
     *
     * @return The ripple color theme attribute.
     */
    fun getRippleThemeAttr(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttributeData(StyleAttrRes.colorRipple)

    /**
     * Retrieves the theme secondary color attribute.
     *
     * @param themeContext A context theme wrapper with theme for which resources need to be returned.
     *
     * @return The secondary color theme attribute.
     */
    fun getSecondaryThemeAttr(themeContext: ContextThemeWrapper): Int =
        themeContext.resolveAttributeData(StyleAttrRes.colorSecondary)
}

/** Top-level forms of the [ThemeAttrs] reads that callers import from this package. */
fun Context.getThemeAttrForContext(attrRes: Int): Int = ThemeAttrs.getThemeAttrForContext(this, attrRes)

@JvmName("getThemeAttrForContextOf")
fun getThemeAttrForContext(context: Context, attrRes: Int): Int = ThemeAttrs.getThemeAttrForContext(context, attrRes)

fun Context.getDefaultThemeAttr(): Int = ThemeAttrs.getDefaultThemeAttr(this)

fun Context.getBackgroundThemeAttr(): Int = resolveAttributeData(StyleAttrRes.colorBackground)

@JvmName("getBackgroundThemeAttrOf")
fun getBackgroundThemeAttr(context: Context): Int = context.getBackgroundThemeAttr()

fun Context.getSurfaceThemeAttr(): Int = resolveAttributeData(StyleAttrRes.colorSurface)

fun Context.getSurfaceThemeResourceId(): Int = resolveAttributeResourceId(StyleAttrRes.colorSurface)

fun Context.getHighlightThemeAttr(): Int = resolveAttributeData(StyleAttrRes.colorHighlight)
@JvmName("getSurfaceThemeResourceIdOf")
fun getSurfaceThemeResourceId(context: Context): Int = context.getSurfaceThemeResourceId()
