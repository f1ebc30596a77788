package app.order.map

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.zennomex.R

/**
 * Описывает действие, которое может быть предпринято
 * по отношению к поездке.
 *
 * @param iconRes иконка действия
 * @param shortTextRes короткий текст действия (например "Водитель")
 * @param fullTextRes полный текст действия, например "Позвонить водителю"
 *
 */
enum class TripAction(
    @DrawableRes private val iconRes: Int?,
    @StringRes private val shortTextRes: Int,
    @StringRes private val fullTextRes: Int?
) {
    CALL_DRIVER(
        iconRes = R.drawable.ic_history_phone_24dp,
        shortTextRes = R.string.common_driver,
        fullTextRes = R.string.actions_call_driver_long
    ),

    HELP(
        iconRes = R.drawable.ic_history_chat_24dp,
        shortTextRes = R.string.actions_open_support_short,
        fullTextRes = null
    ),

    CANCEL(
        iconRes = null,
        shortTextRes = R.string.actions_cancel_trip_short,
        fullTextRes = null
    ),

    SELECT(
        iconRes = null,
        shortTextRes = R.string.actions_choose,
        fullTextRes = null
    );

    /**
     * Возвращает текстовую метку [TripAction]. Если
     * [fullText] равен `true` то возвращает фразу-описание действия,
     * например "Позвонить водителю", в противном случае
     * возвращатся просто заголовок, например "Водитель"
     */
    @StringRes
    fun getText(fullText: Boolean): Int {
        // Only CALL_DRIVER has a full text; for every other action the short text is returned even
        // when fullText is true, so callers always get a valid string resource.
        return if (fullText && fullTextRes != null) {
            fullTextRes
        } else {
            shortTextRes
        }
    }

    /**
     * Возвращает иконку [TripAction]. Если
     * текущее действие не имеет иконки, то возвращает null
     */
    fun getIcon(context: Context?): Drawable? {
        // CANCEL and SELECT have no icon, and a missing context also yields null, so callers must
        // handle a null Drawable instead of expecting a placeholder.
        if (context == null || iconRes == null) return null
        return ContextCompat.getDrawable(context, iconRes)
    }

}
