/*
 * Builds the intent that restarts MainActivity in a new task, clearing any existing task, with
 * extras that ask it to open the orders screen and, per the given flags, the rate dialog, the
 * thanks animation and the thanks toast.
 */
package orders.navigation

import android.content.Context
import android.content.Intent
import com.zennomex.presentation.main.MainActivity
import ratedialog.RateDialogIntentFactory

class MainActivityIntentFactory : RateDialogIntentFactory {

    override fun createRateIntent(
        context: Context,
        isOpenRateDialog: Boolean,
        isShowFinishThanksAnimation: Boolean,
        isShowFinishThanksToast: Boolean
    ): Intent {
        return Intent(context, MainActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra("extra_open_rate_app_dialog", isOpenRateDialog)
            .putExtra("extra_need_open_orders_screen", true)
            .putExtra("extra_need_show_finish_thanks_animation", isShowFinishThanksAnimation)
            .putExtra("extra_need_show_finish_thanks_toast", isShowFinishThanksToast)
    }
}
