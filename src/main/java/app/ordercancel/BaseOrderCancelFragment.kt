/*
 * Base fragment for order-cancel screens that shows the cancel, custom, delete, delayed-refund and
 * block-driver dialogs, finishes the host activity with a result, and opens follow-up screens.
 * Each show method dismisses its previous dialog, builds a new InfoDialogFragment and adds it to
 * childFragmentManager under a fixed tag. Button listeners are never set at build time:
 * onAttachFragment matches the child's tag and attaches the listener from the matching abstract
 * *DialogConfig method. Subclasses supply stringProvider, priceFormatter and those listeners.
 */
package app.ordercancel

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import app.core.mvp.BaseFragment
import app.order.map.OrderRef as HistoryOrderModels
import app.core.price.PriceFormatter
import app.core.resources.ResourceProvider
import app.core.resources.UiUtils
import app.core.resources.addFragment
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.ordercanceled.OrderCanceledActivity
import com.zennomex.presentation.ordercanceled.OrderCanceledArgs
import dialog.InfoDialogFragment

abstract class BaseOrderCancelFragment<T : HistoryOrderModels> : BaseFragment(), OrderCancelView<T> {

    /**
     * Each field holds the last dialog built for its kind, so the next show call can dismiss it
     * before replacing it.
     */
    private var cancelOrderDialog: InfoDialogFragment? = null
    private var deleteOrderDialog: InfoDialogFragment? = null
    private var delayedRefundDialog: InfoDialogFragment? = null
    private var blockDriverDialog: InfoDialogFragment? = null

    abstract val stringProvider: ResourceProvider
    abstract val priceFormatter: PriceFormatter

    /**
     * The listeners returned here are attached only in onAttachFragment, so a dialog the fragment
     * manager attaches again, as when it restores child fragments, gets its listener back as well.
     */
    protected abstract fun cancelOrderDialogConfig(): InfoDialogFragment.Listener?
    protected abstract fun deleteOrderDialogConfig(): InfoDialogFragment.Listener?
    protected abstract fun delayedRefundDialogConfig(): InfoDialogFragment.Listener?
    protected abstract fun blockDriverDialogConfig(): InfoDialogFragment.Listener?

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is InfoDialogFragment) {
            // Children with any other tag are attached without a listener.
            when (childFragment.tag) {
                TAG_CANCEL_ORDER_DIALOG -> childFragment.setListener(cancelOrderDialogConfig())
                TAG_DELETE_ORDER_DIALOG -> childFragment.setListener(deleteOrderDialogConfig())
                TAG_DELAYED_REFUND_DIALOG -> childFragment.setListener(delayedRefundDialogConfig())
                TAG_BLOCK_DRIVER_DIALOG -> childFragment.setListener(blockDriverDialogConfig())
            }
        }
    }

    /**
     * Puts the order id under "extra_order_id", sets RESULT_OK and finishes the host activity;
     * nothing happens when the fragment has no activity.
     */
    override fun finishWithOrderResult(orderId: Long) {
        activity?.run {
            val data = Intent().apply {
                putExtra("extra_order_id", orderId)
            }
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun showCancelOrderDialog(
        buttonClickFrom: T,
        price: Int,
        carArrived: Boolean,
        orderCityId: Int
    ) {
        // Dismissing first keeps a repeated call from stacking a second cancel dialog on top of
        // the first.
        UiUtils.dismissDialogSafely(cancelOrderDialog)
        // carArrived selects both the description and the negative button text; either description
        // embeds the price formatted for the order's city.
        val description = if (carArrived) {
            stringProvider.getFormattedString(
                R.string.trip_cancelation_paid_wait,
                priceFormatter.formatPriceForCity(price, orderCityId)
            )
        } else {
            stringProvider.getFormattedString(
                R.string.trip_cancelation_paid,
                priceFormatter.formatPriceForCity(price, orderCityId)
            )
        }
        val negativeText = if (carArrived) {
            stringProvider.getString(R.string.trip_cancelation_no_i_will_go)
        } else {
            stringProvider.getString(R.string.trip_cancelation_no_i_wait_car)
        }
        cancelOrderDialog = InfoDialogFragment.Builder()
            .setPositiveButtonType(ButtonComponent.ButtonType.PRIMARY)
            .setNegativeButtonType(ButtonComponent.ButtonType.SECONDARY)
            .setTitle(stringProvider.getString(R.string.notification_cancel_order_paid_title))
            .setDescription(description)
            .setPositiveButtonText(stringProvider.getString(R.string.order_cancel))
            .setNegativeButtonText(negativeText)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setAnimationStyle(R.style.DialogFadeAnimationStyle)
            .build()
        cancelOrderDialog?.let {
            it.addFragment(childFragmentManager, TAG_CANCEL_ORDER_DIALOG)
        }
    }

    override fun showCustomDialog(
        buttonClickFrom: T,
        title: String,
        description: String,
        positiveButtonText: String,
        negativeButtonText: String,
        dismissDelayMillis: Long
    ) {
        // Uses the cancelOrderDialog field and the cancel tag, so it replaces any open cancel
        // dialog and its buttons go to the listener from cancelOrderDialogConfig.
        UiUtils.dismissDialogSafely(cancelOrderDialog)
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
        cancelOrderDialog?.let {
            it.addFragment(childFragmentManager, TAG_CANCEL_ORDER_DIALOG)
        }
    }

    /**
     * A dialog with one primary button whose text embeds the price formatted for cityId.
     */
    override fun showDelayedRefundDialog(
        price: Int,
        cityId: Int
    ) {
        UiUtils.dismissDialogSafely(delayedRefundDialog)
        delayedRefundDialog = InfoDialogFragment.Builder()
            .setPositiveButtonType(ButtonComponent.ButtonType.PRIMARY)
            .setTitle(stringProvider.getString(R.string.alerts_delayed_refund_title))
            .setDescription(
                stringProvider.getFormattedString(
                    R.string.alerts_delayed_refund_subtitle,
                    priceFormatter.formatPriceForCity(price, cityId)
                )
            )
            .setPositiveButtonText(stringProvider.getString(R.string.common_good))
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setAnimationStyle(R.style.DialogFadeAnimationStyle)
            .build()
        delayedRefundDialog?.let {
            it.addFragment(childFragmentManager, TAG_DELAYED_REFUND_DIALOG)
        }
    }

    /**
     * Only a title and yes/no buttons are set; button types are left at the builder's defaults.
     */
    override fun showDeleteOrderDialog(buttonClickFrom: T) {
        UiUtils.dismissDialogSafely(deleteOrderDialog)
        deleteOrderDialog = InfoDialogFragment.Builder()
            .setTitle(stringProvider.getString(R.string.trips_history_hide_confirmation))
            .setPositiveButtonText(stringProvider.getString(R.string.common_yes))
            .setNegativeButtonText(stringProvider.getString(R.string.common_no))
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setAnimationStyle(R.style.DialogFadeAnimationStyle)
            .build()
        deleteOrderDialog?.let {
            it.addFragment(childFragmentManager, TAG_DELETE_ORDER_DIALOG)
        }
    }

    /**
     * Back press and outside taps are disabled here, so the dialog closes only through its
     * buttons.
     */
    override fun showBlockDriverDialog() {
        UiUtils.dismissDialogSafely(blockDriverDialog)
        blockDriverDialog = InfoDialogFragment.Builder()
            .setTitle(stringProvider.getString(R.string.alerts_block_driver_title))
            .setDescription(stringProvider.getString(R.string.alerts_block_driver_subtitle))
            .setNegativeButtonText(stringProvider.getString(R.string.common_cancel))
            .setPositiveButtonText(stringProvider.getString(R.string.actions_block))
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setAnimationStyle(R.style.DialogFadeAnimationStyle)
            .build()
        blockDriverDialog?.let {
            it.addFragment(childFragmentManager, TAG_BLOCK_DRIVER_DIALOG)
        }
    }

    /**
     * Like openMainScreen below, this does nothing while the fragment is detached from an
     * activity.
     */
    override fun openOrderCanceledScreen(args: OrderCanceledArgs) {
        activity?.let {
            startActivity(OrderCanceledActivity.createIntent(it, args))
        }
    }

    override fun openMainScreen(showPassengerSelection: Boolean) {
        activity?.let {
            startActivity(MainActivity.createRateAppIntent(it, showPassengerSelection))
        }
    }

    /**
     * These tags are the only link between the show methods and the listener lookup in
     * onAttachFragment; changing one must keep both sides in step.
     */
    companion object {
        private const val TAG_CANCEL_ORDER_DIALOG = "tag_cancel_order_dialog"
        private const val TAG_DELETE_ORDER_DIALOG = "tag_delete_order_dialog"
        private const val TAG_DELAYED_REFUND_DIALOG = "tag_delayed_refund_dialog"
        private const val TAG_BLOCK_DRIVER_DIALOG = "tag_block_driver_dialog"
    }
}
