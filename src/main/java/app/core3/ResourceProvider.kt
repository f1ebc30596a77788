/*
 * Wraps Context resource lookups: strings, plurals, dimensions, colors, drawables, fonts and
 * animations. It also picks the app locale and builds flag emoji from country codes. Typefaces
 * loaded from assets are cached by path in a map guarded by a lock. The locale falls back to a
 * lazily created ru-RU Locale. Several methods come in plain and numbered forms that give the same
 * result.
 */
package app.core3

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.settings.AppPreferences
import app.errorlogging.ErrorLogger
import app.core.resources.LocaleStrings
import app.res.ResourceIdsExtra
import logging.Logger2
import java.util.HashMap
import java.util.Locale

class ResourceProvider(
    private val context: Context,
    private val appPrefs: AppPreferences,
    private val appUtils: AuctionSetting,
    private val errorLogger: ErrorLogger
) {
    // Added to an ASCII capital letter it gives the matching regional indicator symbol
    private val regionalIndicatorOffset = 127397
    private val whiteFlag = "\uD83C\uDFF3"
    private val russiaFlag = "\uD83C\uDDF7\uD83C\uDDFA"
    private val phoneCountryCode = "7"
    private val typefaceCache = HashMap<String, Typeface>()
    private val defaultLocale: Lazy<Locale> = createRussianLocale()
    private fun getDefaultLocale(): Locale {
        return defaultLocale.value
    }

    fun loadAnimation2(id: Int): Animation {
        return AnimationUtils.loadAnimation(context, id)
    }

    private fun createRussianLocale(): Lazy<Locale> {
        return lazy { Locale("ru", "RU") }
    }

    fun getLocale(): Locale {
        // The order is a saved preference locale, then the system locale if its language matches
        // the LocaleStrings.supportedLanguage string ignoring case, then ru-RU. For example, with
        // no preference and a system language that does not match, the result is ru-RU.
        val customLocale = appPrefs.getLocale()
        if (customLocale != null) return customLocale
        val systemLocale = Locale.getDefault()
        if (systemLocale.language.equals(getString2(LocaleStrings.supportedLanguage), ignoreCase = true)) {
            return systemLocale
        }
        return getDefaultLocale()
    }

    fun getColor(colorId: Int): Int {
        return ContextCompat.getColor(context, colorId)
    }

    fun getDimension3(id: Int): Float {
        return context.resources.getDimension(id)
    }

    fun getDimensionPixelSize2(id: Int): Int {
        return context.resources.getDimensionPixelSize(id)
    }

    fun getDisplayMetrics2(): DisplayMetrics {
        return context.resources.displayMetrics
    }

    fun getDrawable(id: Int): Drawable {
        // Expects the id to resolve. A null from ContextCompat makes the cast throw.
        return ContextCompat.getDrawable(context, id) as Drawable
    }

    fun countryCodeToFlag(countryCodeIso: String?): String {
        // Null input or any length other than 2 gives whiteFlag.
        if (countryCodeIso == null || countryCodeIso.length != 2) return whiteFlag
        val iso = countryCodeIso.uppercase()
        // Each letter is shifted into the regional indicator block: "de" becomes "DE", 'D' is 68 +
        // 127397 = 127461, and 'E' is 127462. The pair of indicators renders as a flag.
        val firstChar = Character.toChars(iso.codePointAt(0) + regionalIndicatorOffset)
        val secondChar = Character.toChars(iso.codePointAt(1) + regionalIndicatorOffset)
        return String(firstChar + secondChar)
    }

    fun loadFont(fontRes: Int): Typeface {
        return ResourcesCompat.getFont(context, fontRes) as Typeface
    }

    fun getFormattedString(id: Int, vararg formatArgs: Any): String {
        return context.getString(id, *formatArgs)
    }

    fun getInteger2(id: Int): Int {
        return context.resources.getInteger(id)
    }

    fun getQuantityString2(id: Int, quantity: Int): String {
        // Quantity serves both as the plural selector and as the single format argument, so
        // quantity 3 picks the form for 3 and fills in 3.
        return context.resources.getQuantityString(id, quantity, quantity)
    }

    fun getString2(id: Int): String {
        return context.getString(id)
    }

    fun getStringArray2(id: Int): Array<String> {
        return context.resources.getStringArray(id)
    }

    fun getStringOrOffline(id: Int, isNetworkAvailable: Boolean): String {
        // When offline, the no-network string is returned whatever id was passed.
        return getString2(if (!isNetworkAvailable) ResourceIdsExtra.noNetworkConnection else id)
    }

    fun loadTypeface(fontPath: String): Typeface? {
        // Lookup and insert happen under one lock, so each path is loaded from assets at most once
        // while loading succeeds. A failed load logs, caches nothing and returns null, so a later
        // call tries again.
        return synchronized(typefaceCache) {
            if (!typefaceCache.containsKey(fontPath)) {
                try {
                    typefaceCache.put(fontPath, Typeface.createFromAsset(context.assets, fontPath))
                } catch (t: Exception) {
                    Logger2.logException(t)
                    return null
                }
            }
            typefaceCache[fontPath]
        }
    }

    /**
     * With no arguments the string is returned unformatted, so a literal percent sign needs no
     * escaping.
     */
    fun getString(id: Int, vararg formatArgs: Any?): String =
        if (formatArgs.isEmpty()) context.getString(id) else context.getString(id, *formatArgs)

    /**
     * This method and the ones below delegate to the numbered variants above and return the same
     * values.
     */
    fun formatString(id: Int, vararg formatArgs: Any): String = getFormattedString(id, *formatArgs)

    fun getStringArray(id: Int): Array<String> = getStringArray2(id)

    fun getDimension(id: Int): Float = getDimension3(id)

    fun getDimensionPixelSize(id: Int): Int = getDimensionPixelSize2(id)

    fun getInteger(id: Int): Int = getInteger2(id)

    /**
     * Without extra arguments the quantity itself is the format argument. With extra arguments,
     * those replace it.
     */
    fun getQuantityString(id: Int, quantity: Int, vararg formatArgs: Any): String =
        if (formatArgs.isEmpty()) getQuantityString2(id, quantity)
        else context.resources.getQuantityString(id, quantity, *formatArgs)

    fun loadAnimation(id: Int): Animation = loadAnimation2(id)
}
