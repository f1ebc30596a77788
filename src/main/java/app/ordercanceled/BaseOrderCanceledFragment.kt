/*
 * Serves as the shared base for order screens and carries out presenter requests by starting
 * activities, returning an order id as the activity result, or showing confirmation dialogs.
 * Subclasses supply price formatting, strings and one listener per dialog kind. Each show rebuilds
 * its dialog after dismissing the previous one of that kind. Listeners are attached in
 * onAttachFragment by tag rather than at build time, so dialogs the child fragment manager
 * restores get a listener again.
 */
package app.ordercanceled

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import app.device.PriceFormatter
import app.core3.ResourceProvider
import app.core3.ExternalLinkOpener.DialogDismisser.dismissDialogSafely as dismissDialog
import app.core3.showDialog
import app.order.map.OrderRef
import app.resids.BaseFragment
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.ordercanceled.OrderCanceledActivity
import com.zennomex.presentation.ordercanceled.OrderCanceledArgs
import dialog.InfoDialogFragment

abstract class BaseOrderCanceledFragment<T : OrderRef> : BaseFragment(), OrderCanceledView<T> {

    abstract fun getPriceFormatter(): PriceFormatter

    abstract fun getStringProvider(): ResourceProvider

    /**
     * These factories are called from onAttachFragment each time a dialog with the matching tag
     * attaches, so a new listener may be made per attach.
     */
    protected abstract fun createDelayedRefundListener(): InfoDialogFragment.Listener

    protected abstract fun createCancelOrderListener(): InfoDialogFragment.Listener

    protected abstract fun createDeleteOrderListener(): InfoDialogFragment.Listener

    protected abstract fun createBlockDriverListener(): InfoDialogFragment.Listener

    /**
     * Each field holds the last dialog of its kind, or null if none was shown or build returned
     * null. The next show uses it to dismiss the old dialog first.
     */
    private var deleteOrderDialog: InfoDialogFragment? = null
    private var cancelOrderDialog: InfoDialogFragment? = null
    private var delayedRefundDialog: InfoDialogFragment? = null
    private var blockDriverDialog: InfoDialogFragment? = null

    override fun openOrderCanceled(args: OrderCanceledArgs) {
        // When the fragment is detached, activity is null and nothing starts.
        activity?.let {
            startActivity(OrderCanceledActivity.createIntent(it, args))
        }
    }

    override fun showDeleteOrderDialog(buttonClickFrom: T) {
        // Dismissing first means a repeated call never leaves two delete dialogs on screen.
        dismissDialog(deleteOrderDialog)
        deleteOrderDialog = InfoDialogFragment.Builder()
            .setTitle(getStringProvider().getString2(R.string.trips_history_hide_confirmation))
            .setPositiveButtonText(getStringProvider().getString2(R.string.common_yes))
            .setNegativeButtonText(getStringProvider().getString2(R.string.common_no))
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setAnimationStyle(R.style.DialogFadeAnimationStyle)
            .build()
            ?.also { it.showDialog(childFragmentManager, TAG_DELETE_ORDER_DIALOG) }
    }

    /**
     * The price is formatted for the given city and inserted into the subtitle string.
     */
    override fun showDelayedRefundDialog(price: Int, cityId: Int) {
        dismissDialog(delayedRefundDialog)
        delayedRefundDialog = InfoDialogFragment.Builder()
            .setPositiveButtonType(ButtonComponent.ButtonType.PRIMARY)
            .setTitle(getStringProvider().getString2(R.string.alerts_delayed_refund_title))
            .setDescription(
                getStringProvider().getFormattedString(
                    R.string.alerts_delayed_refund_subtitle,
                    getPriceFormatter().formatPriceForCity(price, cityId)
                )
            )
            .setPositiveButtonText(getStringProvider().getString2(R.string.common_good))
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setAnimationStyle(R.style.DialogFadeAnimationStyle)
            .build()
            ?.also { it.showDialog(childFragmentManager, TAG_DELAYED_REFUND_DIALOG) }
    }

    /**
     * The caller reads the id from the result under "extra_order_id", and the host activity then
     * finishes. Without an activity nothing happens.
     */
    override fun returnOrderId(orderId: Long) {
        activity?.let {
            val result = Intent().putExtra("extra_order_id", orderId)
            it.setResult(Activity.RESULT_OK, result)
            it.finish()
        }
    }

    override fun showCancelOrderDialog(buttonClickFrom: T, price: Int, carArrived: Boolean, orderCityId: Int) {
        dismissDialog(cancelOrderDialog)

        val paidString = if (carArrived) {
            getStringProvider().getFormattedString(
                R.string.trip_cancelation_paid_wait,
                getPriceFormatter().formatPriceForCity(price, orderCityId)
            )
        } else {
            getStringProvider().getFormattedString(
                R.string.trip_cancelation_paid,
                getPriceFormatter().formatPriceForCity(price, orderCityId)
            )
        }

        val negativeButtonText = if (carArrived) {
            getStringProvider().getString2(R.string.trip_cancelation_no_i_will_go)
        } else {
            getStringProvider().getString2(R.string.trip_cancelation_no_i_wait_car)
        }

        cancelOrderDialog = InfoDialogFragment.Builder()
            .setPositiveButtonType(ButtonComponent.ButtonType.PRIMARY)
            .setNegativeButtonType(ButtonComponent.ButtonType.SECONDARY)
            .setTitle(getStringProvider().getString2(R.string.notification_cancel_order_paid_title))
            .setDescription(paidString)
            .setPositiveButtonText(getStringProvider().getString2(R.string.order_cancel))
            .setNegativeButtonText(negativeButtonText)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setAnimationStyle(R.style.DialogFadeAnimationStyle)
            .build()
            ?.also { it.showDialog(childFragmentManager, TAG_CANCEL_ORDER_DIALOG) }
    }

    override fun openMainScreen(showPassengerSelection: Boolean) {
        activity?.let {
            startActivity(MainActivity.createRateAppIntent(it, showPassengerSelection))
        }
    }

    /**
     * Binding by tag here also covers dialogs rebuilt after a configuration change. Children with
     * other tags, or other fragment types, get no listener.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is InfoDialogFragment) {
            when (childFragment.tag) {
                TAG_DELAYED_REFUND_DIALOG -> childFragment.setListener(createDelayedRefundListener())
                TAG_CANCEL_ORDER_DIALOG -> childFragment.setListener(createCancelOrderListener())
                TAG_DELETE_ORDER_DIALOG -> childFragment.setListener(createDeleteOrderListener())
                TAG_BLOCK_DRIVER_DIALOG -> childFragment.setListener(createBlockDriverListener())
            }
        }
    }

    /**
     * Unlike the other dialogs, this one cannot be closed by back or an outside touch, so the user
     * has to press a button.
     */
    override fun showBlockDriverDialog() {
        dismissDialog(blockDriverDialog)
        blockDriverDialog = InfoDialogFragment.Builder()
            .setTitle(getStringProvider().getString2(R.string.alerts_block_driver_title))
            .setDescription(getStringProvider().getString2(R.string.alerts_block_driver_subtitle))
            .setNegativeButtonText(getStringProvider().getString2(R.string.common_cancel))
            .setPositiveButtonText(getStringProvider().getString2(R.string.actions_block))
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setAnimationStyle(R.style.DialogFadeAnimationStyle)
            .build()
            ?.also { it.showDialog(childFragmentManager, TAG_BLOCK_DRIVER_DIALOG) }
    }


    override fun showConfirmationDialog(
        buttonClickFrom: T,
        title: String,
        description: String,
        positiveButtonText: String,
        negativeButtonText: String,
        dismissDelayMillis: Long,
    ) {
        // This shares cancelOrderDialog and TAG_CANCEL_ORDER_DIALOG with showCancelOrderDialog, so
        // showing either one dismisses the other. Presses in both go to the listener from
        // createCancelOrderListener.
        dismissDialog(cancelOrderDialog)
        cancelOrderDialog = InfoDialogFragment.Builder()
            .setPositiveButtonType(ButtonComponent.ButtonType.PRIMARY)
            .setNegativeButtonType(ButtonComponent.ButtonType.SECONDARY)
            .setTitle(title)
            .setDescription(description)
            .setPositiveButtonText(positiveButtonText)
            .setNegativeButtonText(negativeButtonText)
            .setDismissDelayMillis(dismissDelayMillis)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setAnimationStyle(R.style.DialogFadeAnimationStyle)
            .build()
            ?.also { it.showDialog(childFragmentManager, TAG_CANCEL_ORDER_DIALOG) }
    }

    /**
     * onAttachFragment tells dialogs apart only by these tags, so each value must stay distinct.
     */
    companion object {
        private const val TAG_CANCEL_ORDER_DIALOG = "tag_cancel_order_dialog"
        private const val TAG_DELETE_ORDER_DIALOG = "tag_delete_order_dialog"
        private const val TAG_DELAYED_REFUND_DIALOG = "tag_delayed_refund_dialog"
        private const val TAG_BLOCK_DRIVER_DIALOG = "tag_block_driver_dialog"
    }
}
