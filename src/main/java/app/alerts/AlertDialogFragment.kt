/*
 * Base fragment that shows info dialogs as child fragments and routes their callbacks to
 * overridable hooks. Each show method passes the dialog held in activeDialog to
 * ExternalLinkOpener.dismissDialog, then builds a new one and shows it under a fixed tag. The
 * dialog reports clicks and cancels with that tag, which is matched to onCodeExpired,
 * onFlashCallExpired or onAccountBlocked. onAttachFragment sets the listener on any attached
 * InfoDialogFragment, including ones the fragment manager restores.
 */
package app.alerts

import android.view.Gravity
import androidx.fragment.app.Fragment
import com.zennomex.R
import dialogs.DialogFactory
import app.core3.ExternalLinkOpener
import app.ui.mvvm.BaseFragment
import dialog.InfoDialogFragment

internal abstract class AlertDialogFragment<T> : BaseFragment<T>(),
    InfoDialogFragment.Listener {
    private companion object {
        /**
         * Distinct tags tell the callbacks which dialog sent them.
         */
        private const val TAG_ACCOUNT_BLOCKED_DIALOG = "tag_account_blocked_dialog"
        private const val TAG_CODE_EXPIRED_DIALOG = "tag_code_expired_dialog"
        private const val TAG_FLASH_CALL_EXPIRED_DIALOG = "tag_flash_call_expired_dialog"
    }

    /**
     * Last dialog shown or reattached; null until then.
     */
    private var activeDialog: InfoDialogFragment? = null

    protected fun showCodeExpiredDialog() {
        // Runs before the activity check, so the old dialog is handed off even when no new one is
        // shown.
        ExternalLinkOpener.dismissDialog(activeDialog)
        if (activity == null) {
            return
        }

        activeDialog = InfoDialogFragment.Builder()
            .setTitle(getString(R.string.alerts_code_expired_title))
            .setTitleGravity(Gravity.CENTER_HORIZONTAL)
            .setDescription(getString(R.string.alerts_code_expired_subtitle))
            .setPositiveButtonText(getString(R.string.alerts_code_expired_positive_button))
            .setNegativeButtonText(getString(R.string.common_close))
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setAnimationStyle(R.style.DialogFadeAnimationStyle)
            .build() as InfoDialogFragment

        activeDialog?.show(childFragmentManager, TAG_CODE_EXPIRED_DIALOG)
    }

    protected fun showFlashCallExpiredDialog() {
        ExternalLinkOpener.dismissDialog(activeDialog)
        if (activity == null) {
            return
        }
        activeDialog = InfoDialogFragment.Builder()
            .setTitle(getString(R.string.alerts_flash_call_expired_title))
            .setTitleGravity(Gravity.CENTER_HORIZONTAL)
            .setDescription(getString(R.string.alerts_flash_call_expired_subtitle))
            .setPositiveButtonText(getString(R.string.alerts_flash_call_expired_positive_button))
            .setNegativeButtonText(getString(R.string.common_close))
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setAnimationStyle(R.style.DialogFadeAnimationStyle)
            .build() as InfoDialogFragment

        activeDialog?.show(childFragmentManager, TAG_FLASH_CALL_EXPIRED_DIALOG)
    }

    protected fun showAccountBlockedDialog() {
        ExternalLinkOpener.dismissDialog(activeDialog)
        // The factory needs the activity, so a detached fragment shows nothing.
        val activity = this.activity ?: return

        activeDialog = DialogFactory.instance.createInfoDialog(activity)
        activeDialog?.show(childFragmentManager, TAG_ACCOUNT_BLOCKED_DIALOG)
    }

    open fun onCodeExpired() {}

    open fun onFlashCallExpired() {}

    open fun onAccountBlocked() {}

    override fun onPositiveClick(dialogTag: String?) {
        // Other tags, including the account-blocked one and null, are ignored.
        when (dialogTag) {
            TAG_CODE_EXPIRED_DIALOG -> onCodeExpired()
            TAG_FLASH_CALL_EXPIRED_DIALOG -> onFlashCallExpired()
        }
    }

    override fun onDialogCancelled(dialogTag: String?) {
        // The account-blocked hook fires on cancel, not on a positive click.
        if (dialogTag == TAG_ACCOUNT_BLOCKED_DIALOG) {
            onAccountBlocked()
        }
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is InfoDialogFragment) {
            childFragment.setListener(this)
            // Only fill an empty field, so a dialog created here is not replaced; after recreation
            // a restored dialog arrives while it is still null.
            if (activeDialog == null) {
                activeDialog = childFragment
            }
        }
    }
}
