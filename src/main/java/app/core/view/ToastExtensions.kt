package app.core.view

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * Show [Toast] at [Toast.LENGTH_LONG] duration.
 * @param textId The resource id of the string resource to use. Can be formatted text.
 */
fun Context.showLongToast(@StringRes textId: Int): Toast {
    // The application context keeps the toast from holding an Activity reference.
    val toast = Toast.makeText(applicationContext, textId, Toast.LENGTH_LONG)
    toast.show()
    // Returned so callers can keep it and pass it to a replace function later.
    return toast
}

/**
 * Show [Toast] at [Toast.LENGTH_LONG] duration.
 * @param text The text to show. Can be formatted text.
 */
fun Context.showLongToastText(text: String): Toast {
    val toast = Toast.makeText(applicationContext, text, Toast.LENGTH_LONG)
    toast.show()
    return toast
}

/**
 * Show [Toast] at [Toast.LENGTH_LONG] duration.
 * Cancel old [Toast] before showing new with long length.
 *
 * @param toast Old [Toast] object for cancelling.
 * @param messageId The resource id of the string resource to use. Can be formatted text.
 */
fun Context.replaceWithLongToast(toast: Toast?, @StringRes messageId: Int): Toast {
    // Cancelling first stops toasts from queuing, so only the newest message is shown. A null
    // toast just shows the new one.
    toast?.cancel()
    return showLongToast(messageId)
}

/**
 * Show [Toast] at [Toast.LENGTH_LONG] duration.
 * Cancel old [Toast] before showing new with long length.
 *
 * @param toast Old [Toast] object for cancelling.
 * @param text The text to show. Can be formatted text.
 */
fun Context.replaceWithLongToastText(toast: Toast?, text: String): Toast {
    // Same as replaceWithLongToast, for plain text.
    toast?.cancel()
    return showLongToastText(text)
}

/**
 * Show [Toast] at [Toast.LENGTH_SHORT] duration.
 * Cancel old [Toast] before showing new with short length.
 *
 * @param toast Old [Toast] object for cancelling.
 * @param text The text to show. Can be formatted text.
 */
fun Context.replaceWithShortToastText(toast: Toast?, text: String): Toast {
    // Same cancel-then-show rule, with the short duration.
    toast?.cancel()
    return showShortToastText(text)
}

/**
 * Show [Toast] at [Toast.LENGTH_SHORT] duration.
 * @param textId The resource id of the string resource to use. Can be formatted text.
 */
fun Context.showShortToast(@StringRes textId: Int): Toast {
    val toast = Toast.makeText(applicationContext, textId, Toast.LENGTH_SHORT)
    toast.show()
    return toast
}

/**
 * Show [Toast] at [Toast.LENGTH_SHORT] duration.
 * @param text The text to show. Can be formatted text.
 */
fun Context.showShortToastText(text: String): Toast {
    val toast = Toast.makeText(applicationContext, text, Toast.LENGTH_SHORT)
    toast.show()
    return toast
}
