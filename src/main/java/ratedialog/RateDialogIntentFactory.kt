/*
 * Contract for building the Intent that opens the rating screen, with three Boolean options
 * supplied by the caller.
 */
package ratedialog

import android.content.Context
import android.content.Intent

interface RateDialogIntentFactory {
    fun createRateIntent(context: Context,
                         isOpenRateDialog: Boolean,
                         isShowFinishThanksAnimation: Boolean,
                         isShowFinishThanksToast: Boolean): Intent
}
