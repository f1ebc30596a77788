/*
 * Shows long or short toasts from a string resource or from text, always built on the application
 * context. Each returns the shown Toast so callers can pass it back to the replace functions,
 * which cancel it first.
 */
package app.ui.util

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Creates and shows Long Toasts.
 */
fun Context.showLongToast(@StringRes textId: Int): Toast = Toast.makeText(applicationContext, textId, Toast.LENGTH_LONG).apply { show() }
fun Context.showLongToast(text: String): Toast = Toast.makeText(applicationContext, text, Toast.LENGTH_LONG).apply { show() }

fun Context.replaceLongToast(
    toast: Toast?,
    @StringRes messageId: Int,
): Toast {
    // A null toast skips the cancel, as on the first call.
    toast?.cancel()
    return showLongToast(messageId)
}
fun Context.replaceLongToast(
    toast: Toast?,
    text: String,
): Toast {
    toast?.cancel()
    return showLongToast(text)
}

fun Context.replaceShortToast(toast: Toast?, text: String): Toast {
    toast?.cancel()
    return showShortToast(text)
}

fun Context.showShortToast(@StringRes textId: Int): Toast = Toast.makeText(applicationContext, textId, Toast.LENGTH_SHORT).apply { show() }
fun Context.showShortToast(text: String): Toast = Toast.makeText(applicationContext, text, Toast.LENGTH_SHORT).apply { show() }
