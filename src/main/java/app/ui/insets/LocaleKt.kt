/*
 * Gives the first locale in the context's current configuration.
 */
package app.ui.insets

import android.content.Context
import java.util.Locale

val Context.primaryLocale: Locale
    get() {
        return this.resources.configuration.locales[0]!!
    }
