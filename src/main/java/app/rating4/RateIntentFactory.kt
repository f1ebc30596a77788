/*
 * Builds an Intent from a Context and flags choosing whether to open the rate dialog and show a
 * thanks animation or toast.
 */
package app.rating4

import android.content.Context
import android.content.Intent

interface RateIntentFactory {
  fun createIntent(
    context: Context,
    isOpenRateDialog: Boolean,
    isShowFinishThanksAnimation: Boolean,
    isShowFinishThanksToast: Boolean,
  ): Intent
}
