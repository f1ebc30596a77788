/*
 * Gives fragments a shared way to show three info dialogs (account blocked, code expired,
 * flash-call expired) and to route their button events back to overridable hooks. Each show method
 * first hands whatever dialog the single field holds to the dismissal helper, then builds a new
 * one and shows it under a fixed tag in the child fragment manager. The host registers itself as
 * listener on every attached child InfoDialogFragment, and the callbacks pick a hook by the
 * dialog's tag.
 */
package app.dialog

import account.AccountBlockedDialogs
import androidx.fragment.app.Fragment
import app.core.resources.StoreNavigator
import app.core.ui.BaseMvvmFragment
import com.zennomex.R
import dialog.InfoDialogFragment

/**
 * Override [onCodeExpired] and [onFlashCallExpired] to handle the positive button click
 * of the corresponding dialogs.
 */
abstract class DialogHostFragment<T : Any> : BaseMvvmFragment<T>(), InfoDialogFragment.Listener {

    /**
     * Holds the last dialog shown or adopted. Only one is tracked at a time, so each show call
     * passes it to the dismissal helper before overwriting the reference.
     */
    private var dialog: InfoDialogFragment? = null

    protected fun showAccountBlockedDialog() {
        StoreNavigator.DialogUtils.dismissFragmentDialog(dialog)
        // With no activity attached, nothing is shown and the field keeps its previous reference.
        activity?.let { context ->
            dialog = AccountBlockedDialogs.create(context).apply {
                // create may return null. In that case the field becomes null and nothing is
                // shown.
                this?.showSafely(childFragmentManager, TAG_ACCOUNT_BLOCKED)
            }
        }
    }

    protected fun showCodeExpiredDialog() {
        StoreNavigator.DialogUtils.dismissFragmentDialog(dialog)
        activity?.let {
            // Neither back nor outside touches cancel it, so the user must press a button. Only
            // the positive click is routed to a hook, onCodeExpired.
            dialog = InfoDialogFragment.Builder()
                .setTitle(getString(R.string.alerts_code_expired_title))
                .setTitleGravity(1)
                .setDescription(getString(R.string.alerts_code_expired_subtitle))
                .setPositiveButtonText(getString(R.string.alerts_code_expired_positive_button))
                .setNegativeButtonText(getString(R.string.common_close))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setAnimationStyle(R.style.DialogFadeAnimationStyle)
                .build()
                .apply {
                    showSafely(childFragmentManager, TAG_CODE_EXPIRED)
                }
        }
    }

    protected fun showFlashCallExpiredDialog() {
        StoreNavigator.DialogUtils.dismissFragmentDialog(dialog)
        activity?.let {
            // Built like the code-expired dialog. Its positive click is routed to
            // onFlashCallExpired.
            dialog = InfoDialogFragment.Builder()
                .setTitle(getString(R.string.alerts_flash_call_expired_title))
                .setTitleGravity(1)
                .setDescription(getString(R.string.alerts_flash_call_expired_subtitle))
                .setPositiveButtonText(getString(R.string.alerts_flash_call_expired_positive_button))
                .setNegativeButtonText(getString(R.string.common_close))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setAnimationStyle(R.style.DialogFadeAnimationStyle)
                .build()
                .apply {
                    showSafely(childFragmentManager, TAG_FLASH_CALL_EXPIRED)
                }
        }
    }

    /**
     * Called after the account-blocked dialog is dismissed, not on its positive click. The default
     * does nothing.
     */
    open fun onAccountBlocked() {}
    open fun onFlashCallExpired() {}
    open fun onCodeExpired() {}

    /**
     * Child dialogs restored by the fragment manager after recreation pass through here, so the
     * listener is set on them again. The field adopts a child only when it is empty, so a dialog
     * this instance already tracks is not replaced.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is InfoDialogFragment) {
            childFragment.setListener(this)
            if (dialog == null) {
                dialog = childFragment
            }
        }
    }

    /**
     * Any other tag, including the account-blocked one and null, is ignored here.
     */
    override fun onPositiveClick(dialogTag: String?) {
        when (dialogTag) {
            TAG_CODE_EXPIRED -> onCodeExpired()
            TAG_FLASH_CALL_EXPIRED -> onFlashCallExpired()
        }
    }

    override fun onDialogCancelled(dialogTag: String?) {}

    /**
     * The account-blocked hook fires on any dismissal of that dialog, whichever button closed it.
     */
    override fun onDialogDismissed(dialogTag: String?) {
        if (dialogTag == TAG_ACCOUNT_BLOCKED) {
            onAccountBlocked()
        }
    }

    /**
     * These tags tell the callbacks which dialog raised an event, so each must stay distinct for
     * the when branches to route correctly.
     */
    private companion object {
        const val TAG_CODE_EXPIRED = "tag_code_expired_dialog"
        const val TAG_FLASH_CALL_EXPIRED = "tag_flash_call_expired_dialog"
        const val TAG_ACCOUNT_BLOCKED = "tag_account_blocked_dialog"
    }
}
