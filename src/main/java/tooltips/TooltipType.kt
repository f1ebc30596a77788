package tooltips

import androidx.annotation.StringRes
import com.zennomex.R
import java.util.concurrent.TimeUnit

/**
 * The tariffs panel's one-time hints. [key] is the TooltipManager tag and the preference key of
 * the last time shown; [message] is the hint text; [showInterval] is the least time between two
 * showings, in milliseconds.
 */
enum class TooltipType(val key: String, @StringRes val message: Int, val showInterval: Long) {
    PARTIAL_PAYMENT_BY_BONUS(
        "PARTIAL_PAYMENT_BY_BONUS",
        R.string.partial_payment_balance_available,
        TimeUnit.DAYS.toMillis(7)
    )
}
