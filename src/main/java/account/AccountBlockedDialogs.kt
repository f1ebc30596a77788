package account

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.zennomex.R
import dialog.InfoDialogFragment
import dialog.SheetDialog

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

    /**
     * The city's emergency sheet (CityAlertAction): the city's SOS phone and a button that calls it and closes
     * the sheet. The caller shows it; onDismiss runs when it closes.
     */
    fun showAccountBlockedDialog(context: Context, phone: String, onCallClick: () -> Unit, onDismiss: () -> Unit): SheetDialog =
        SheetDialog(context).apply {
            setContentView(R.layout.dialog_city_alert)
            findViewById<TextView>(R.id.city_alert_phone)?.text = phone
            findViewById<View>(R.id.city_alert_call)?.setOnClickListener {
                onCallClick()
                dismiss()
            }
            setOnDismissListener { onDismiss() }
        }
}
