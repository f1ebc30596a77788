/*
 * Returns the first locale of the resource configuration; it throws if that entry is null.
 */
package app.android.extensions

import android.content.Context
import java.util.Locale

fun Context.getCurrentLocale(): Locale {
    return this.resources.configuration.locales[0]!!
}
