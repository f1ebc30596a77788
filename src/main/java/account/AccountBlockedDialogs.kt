package account

import android.content.Context
import android.view.Gravity
import com.zennomex.R
import dialog.InfoDialogFragment

/**
 * The dialog that tells a user that the account is blocked. Its dismissal is reported to the host's
 * InfoDialogFragment.Listener under the tag the host shows it with.
 */
object AccountBlockedDialogs {

    fun create(context: Context): InfoDialogFragment =
        InfoDialogFragment.Builder()
            .setTitle(context.getString(R.string.error_account_blocked))
            .setTitleGravity(Gravity.CENTER)
            .setPositiveButtonText(context.getString(R.string.common_close))
            .setCancelable(false)
            .build()
}
