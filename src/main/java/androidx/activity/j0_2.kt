package androidx.activity

import android.content.res.Configuration
import android.content.res.Resources
import androidx.annotation.ColorInt

/**
 * System bar style: a light and a dark scrim color, a night mode value and a check that tells
 * from the [Resources] whether the bar is dark.
 */
class j0_2 private constructor(
    lightScrim: Int,
    darkScrim: Int,
    nightMode: Int,
    detectDarkMode: (Resources) -> Boolean
) {

    private val a_6 = lightScrim
    private val b = darkScrim
    private val c = nightMode
    private val d = detectDarkMode

    /**
     * Returns the dark scrim. The light scrim is only reachable through d and e.
     */
    fun a(): Int = b

    fun b(): (Resources) -> Boolean = d

    fun c(): Int = c

    /**
     * Returns the scrim color according to the given [isDark] parameter.
     */
    fun d(isDark: Boolean) = if (isDark) b else a_6

    /**
     * Like [d], but transparent when no night mode is set.
     */
    internal fun e(isDark: Boolean) = if (c == 0) 0 else if (isDark) b else a_6

    companion object {

        /**
         * Returns a [j0_2] with given [lightScrim] and [darkScrim] and no night mode.
         */
        fun a(
            @ColorInt lightScrim: Int,
            @ColorInt darkScrim: Int,
            detectDarkMode: (Resources) -> Boolean = { resources ->
                resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
                    Configuration.UI_MODE_NIGHT_YES
            }
        ): j0_2 {
            return j0_2(
                lightScrim = lightScrim,
                darkScrim = darkScrim,
                nightMode = Configuration.UI_MODE_NIGHT_UNDEFINED,
                detectDarkMode = detectDarkMode
            )
        }
    }
}
