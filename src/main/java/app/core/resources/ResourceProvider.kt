/*
 * Wraps one Context and AppPreferences to read colors, dimensions, strings, plurals, drawables,
 * fonts and animations, to build flag emoji from ISO country codes and to choose the app locale.
 * Asset typefaces are cached in a map that several threads may share, guarded by a lock. The
 * one-line methods at the end only forward to the earlier ones, so both names of a pair give the
 * same result.
 */
package app.core.resources

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.settings.AppPreferences
import common.StringRes
import errorlog.ErrorLogger
import java.util.HashMap
import java.util.Locale
import timber.log.Timber

class ResourceProvider constructor(
    private val context: Context,
    private val appPrefs: AppPreferences,
    private val appUtils: AppUtils,
    private val errorLogger: ErrorLogger
) {

    // Shifts 'A'..'Z' to the regional indicator symbols that form flag emoji
    private val regionalIndicatorOffset = 0x1F1E6 - 'A'.code
    private val whiteFlagEmoji = "\uD83C\uDFF3"
    private val russiaFlagEmoji = "\uD83C\uDDF7\uD83C\uDDFA"
    private val defaultCountryCode = "7"
    /**
     * Holds only typefaces that loaded; every read and write happens inside synchronized in
     * loadTypeface.
     */
    private val fontCache: MutableMap<String, Typeface?> = HashMap()
    /**
     * Built on first use; getLocale returns it when neither the saved preference nor the device
     * language applies.
     */
    private val fallbackLocale by lazy { Locale("ru", "RU") }

    fun getColor(colorId: Int): Int {
        return ContextCompat.getColor(context, colorId)
    }

    fun getDimension(idRes: Int): Float {
        return context.resources.getDimension(idRes)
    }

    fun getDimensionPixelSize(idRes: Int): Int {
        return context.resources.getDimensionPixelSize(idRes)
    }

    val displayMetrics: DisplayMetrics
        get() = context.resources.displayMetrics

    fun getDrawable(drawableId: Int): Drawable {
        // The cast throws if ContextCompat returns null, so callers never receive a null Drawable.
        return ContextCompat.getDrawable(context, drawableId) as Drawable
    }

    fun countryFlagEmoji(countryCodeIso: String?): String {
        // Null or any length other than two falls back to whiteFlagEmoji. Example: "ru" becomes
        // "RU"; 'R' (0x52) plus the offset gives U+1F1F7 and 'U' (0x55) gives U+1F1FA, each a
        // surrogate pair, so the result is four chars forming one flag.
        return if (countryCodeIso == null || countryCodeIso.length != 2) {
            whiteFlagEmoji
        } else {
            val countryCode = countryCodeIso.uppercase(Locale.ROOT)
            val firstLetter = Character.codePointAt(countryCode, 0) + regionalIndicatorOffset
            val secondLetter = Character.codePointAt(countryCode, 1) + regionalIndicatorOffset
            val flagArray: CharArray = Character.toChars(firstLetter) + Character.toChars(secondLetter)
            String(flagArray)
        }
    }

    fun getFont(fontRes: Int): Typeface {
        // As with getDrawable, a null font fails the cast and throws.
        return ResourcesCompat.getFont(context, fontRes) as Typeface
    }

    fun getFormattedString(stringId: Int, vararg formatArgs: Any?): String {
        // Always formats, even with no args, so a lone % in the text is read as a format
        // specifier; getString skips formatting when no args are given.
        return context.getString(stringId, *formatArgs)
    }

    fun getInt(resId: Int): Int {
        return context.resources.getInteger(resId)
    }

    fun getLocale(): Locale {
        // A locale saved in preferences wins. Otherwise the device locale is kept only when its
        // language matches the LocaleStrings.supportedLanguage resource, compared ignoring case;
        // any other device language yields fallbackLocale (ru, RU).
        val locale = appPrefs.getLocale()
        return locale ?: run {
            val defaultLocale = Locale.getDefault()
            val ruLanguage = getString2(LocaleStrings.supportedLanguage)
            if (defaultLocale.language.equals(ruLanguage, true)
            ) defaultLocale else fallbackLocale
        }
    }

    fun getPluralString(resId: Int, quantity: Int, vararg formatArgs: Any) = if (formatArgs.isEmpty()) {
        // With no format args the quantity itself becomes the only argument, so
        // getPluralString(id, 3) fills a %d with 3.
        context.resources.getQuantityString(resId, quantity, quantity)
    } else {
        context.resources.getQuantityString(resId, quantity, *formatArgs)
    }

    fun getString2(stringId: Int): String {
        return context.getString(stringId)
    }

    fun getStringArray2(stringArrayId: Int): Array<String> {
        return context.resources.getStringArray(stringArrayId)
    }

    fun getStringOrOffline(stringId: Int, isNetworkAvailable: Boolean): String {
        // Example: with isNetworkAvailable false this returns the StringRes.noNetwork text
        // whatever stringId is.
        return getString2(if (isNetworkAvailable) stringId else StringRes.noNetwork)
    }

    fun loadAnimation2(animId: Int): Animation {
        return AnimationUtils.loadAnimation(context, animId)
    }

    fun loadTypeface(fontPath: String): Typeface? {
        // Locking the map keeps concurrent calls from corrupting it or loading the same asset
        // twice.
        synchronized(fontCache) {
            if (!fontCache.containsKey(fontPath)) {
                try {
                    val t = Typeface.createFromAsset(context.assets, fontPath)
                    fontCache[fontPath] = t
                } catch (e: Exception) {
                    Timber.e(e)
                    // A failed load returns null and caches nothing, so the next call with this
                    // path tries again.
                    return null
                }
            }
            return fontCache[fontPath]
        }
    }

    /**
     * Formats only when args are given, so text holding a bare % can be read without args.
     */
    fun getString(stringId: Int, vararg formatArgs: Any?): String =
        if (formatArgs.isEmpty()) context.getString(stringId) else context.getString(stringId, *formatArgs)

    /**
     * From here down each method forwards to one above with the same arguments and the same
     * result.
     */
    fun formatString(stringId: Int, vararg formatArgs: Any?): String = getFormattedString(stringId, *formatArgs)

    fun getStringArray(stringArrayId: Int): Array<String> = getStringArray2(stringArrayId)

    fun getDimension2(idRes: Int): Float = getDimension(idRes)

    fun getDimensionPixelSize2(idRes: Int): Int = getDimensionPixelSize(idRes)

    fun getDimen(idRes: Int): Int = getDimensionPixelSize(idRes)

    fun getInteger(resId: Int): Int = getInt(resId)

    fun getQuantityString(resId: Int, quantity: Int, vararg formatArgs: Any): String =
        getPluralString(resId, quantity, *formatArgs)

    fun getPlural(resId: Int, quantity: Int): String = getPluralString(resId, quantity)

    fun loadAnimation(animId: Int): Animation = loadAnimation2(animId)

    fun getTypeface(fontPath: String): Typeface? = loadTypeface(fontPath)
}
