/*
 * Builds the intent that restarts MainActivity in a new task, clearing any existing one. It passes
 * the rate-dialog, thanks-animation and thanks-toast flags as boolean extras and always asks for
 * the orders screen.
 */
package app.navigation

import android.content.Context
import android.content.Intent
import app.rating4.RateIntentFactory
import com.zennomex.presentation.main.MainActivity

class MainActivityIntentFactory : RateIntentFactory {
    override fun createIntent(
        context: Context,
        isOpenRateDialog: Boolean,
        isShowFinishThanksAnimation: Boolean,
        isShowFinishThanksToast: Boolean,
    ): Intent =
        Intent(context, MainActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra("extra_open_rate_app_dialog", isOpenRateDialog)
            .putExtra("extra_need_open_orders_screen", true)
            .putExtra("extra_need_show_finish_thanks_animation", isShowFinishThanksAnimation)
            .putExtra("extra_need_show_finish_thanks_toast", isShowFinishThanksToast)
}
