/*
 * Shows a list of `PaymentInfoViewModel` rows in a RecyclerView, each drawn as a
 * `ListItemComponent`, and reports row taps back as adapter positions. The adapter keeps its own
 * mutable copy of the list, a selected index and two flags, edit mode and progress mode. Every
 * change to any of these triggers `notifyDataSetChanged`, so every visible row rebinds against the
 * new state. Binding picks the title and subtitle by payment kind, then the right icon by mode,
 * then dims the row while progress mode is on. Taps pass through the same flags before they reach
 * the optional listener.
 */
package com.zennomex.feature.payments.presentation.view

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import colors.ColorRes
import com.zennomex.designsystem.list.ListItemComponent
import core.ImageRes
import core.StringRes
import app.core.mvp.IconResources
import payments.R
import app.payments.presentation.PaymentUtils
import app.core.price.PriceFormatter
import app.core.resources.ResourceProvider
import tgf.core.payment.domain.entity.BankCardPayment
import tgf.core.payment.domain.entity.BusinessCardPayment
import tgf.core.payment.domain.entity.PaymentInfo
import app.ui.theme.ThemeAttrs
import app.ui.theme.getBackgroundThemeAttr
import app.core.view.inflateLayoutAttached
import app.core.view.requireThemeContext
import payment.model.PaymentInfoViewModel

/**
 * `currentPosition` defaults to -1, which matches no bound row, so nothing starts checked.
 */
internal class PaymentTypesAdapter(
    private val resourceUtils: ResourceProvider,
    private val priceFormat: PriceFormatter,
    private val sberSpasiboEnabled: Boolean,
    private val clickListener: PaymentClickListener?,
    paymentList: List<PaymentInfoViewModel> = emptyList(),
    currentPosition: Int = -1
) : RecyclerView.Adapter<PaymentTypesAdapter.PaymentViewHolder>() {

    /**
     * The list is copied so that `updatePayments` can replace the contents in place without
     * touching the caller's list.
     */
    private val payments: MutableList<PaymentInfoViewModel> = paymentList.toMutableList()
    /**
     * This value is compared with each holder's `absoluteAdapterPosition` during bind, so
     * selection follows the index and not the payment identity.
     */
    private var selectedPosition = currentPosition

    private var editMode: Boolean = false
    private var progressMode: Boolean = false

    override fun getItemCount() = payments.size

    fun isEditMode() = editMode

    fun isProgressMode() = progressMode

    override fun onBindViewHolder(holder: PaymentViewHolder, position: Int) {
        holder.bind(payments[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentViewHolder {
        val view = parent.inflateLayoutAttached(R.layout.item_payment_type)
        return PaymentViewHolder(view)
    }

    /**
     * `selectedPosition` is stored before the rebind so the check mark lands on the new index. A
     * full data-set change is signalled because the new list may differ in size and order.
     */
    fun updatePayments(payments: List<PaymentInfoViewModel>, selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        this.payments.clear()
        this.payments.addAll(payments)
        notifyDataSetChanged()
    }

    /**
     * Plain taps reach the listener only outside edit and progress modes. A position of -1 is
     * `RecyclerView.NO_POSITION`, which a holder reports when it is not bound, and it is dropped.
     */
    private fun onPaymentSelected(position: Int) {
        if (!editMode && !progressMode && position != -1) {
            clickListener?.onPaymentSelected(position)
        }
    }

    /**
     * This is the mirror of `onPaymentSelected`: right-icon taps count only in edit mode, and also
     * not while progress mode is on.
     */
    private fun onPaymentEditSelected(position: Int) {
        if (editMode && !progressMode && position != -1) {
            clickListener?.onPaymentEditSelected(position)
        }
    }

    /**
     * Every row is rebound because each row's right icon depends on this flag.
     */
    fun setEditMode(value: Boolean) {
        editMode = value
        notifyDataSetChanged()
    }

    fun setProgressMode(value: Boolean) {
        progressMode = value
        notifyDataSetChanged()
    }

    /**
     * Positions are indices into the adapter's current payment list.
     */
    interface PaymentClickListener {
        fun onPaymentEditSelected(position: Int)
        fun onPaymentSelected(position: Int)
    }

    /**
     * The class is `inner` so that bind and the click handlers can read the adapter's modes,
     * selected index and resources directly.
     */
    inner class PaymentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val paymentItem: ListItemComponent = itemView.findViewById(R.id.payment_item)

        /**
         * Enabled payments get an empty subtitle. Disabled payments show the unavailable text.
         */
        private fun getPaymentSubtitle(payment: PaymentInfoViewModel) = if (payment.isEnabled) {
            ""
        } else {
            resourceUtils.getString(StringRes.payment_unavailable)
        }

        private fun getPaymentTitle(paymentInfo: PaymentInfo) =
            PaymentUtils.getPaymentLabel(paymentInfo, resourceUtils)

        private fun applySubtitleColor(paymentInfo: PaymentInfo) {
            paymentItem.setSubtitleTextColor(
                ContextCompat.getColor(itemView.context, ColorRes.text_secondary)
            )
        }

        /**
         * Business cards are the special case. An enabled card with `unlimitedBalance` gets the
         * plain order-limit title. An enabled card with a limit gets that label combined with its
         * formatted `totalBalance`. In both enabled cases the card name moves to the subtitle. A
         * disabled business card shows its name as the title, with the unavailable subtitle.
         */
        fun bind(payment: PaymentInfoViewModel) {
            val paymentInfo = payment.paymentInfo
            val title: String
            val subTitle: String
            if (paymentInfo is BusinessCardPayment) {
                if (payment.isEnabled) {
                    val orderLimitTitle = if (paymentInfo.card.unlimitedBalance) {
                        resourceUtils.getString(StringRes.business_card_order_limit)
                    } else {
                        resourceUtils.getFormattedString(
                            StringRes.business_card_order_limit_with_price,
                            resourceUtils.getString(StringRes.business_card_order_limit),
                            priceFormat.formatPrice(paymentInfo.card.totalBalance)
                        )
                    }
                    title = orderLimitTitle
                    subTitle = paymentInfo.card.cardName
                } else {
                    title = paymentInfo.card.cardName
                    subTitle = getPaymentSubtitle(payment)
                }
            } else {
                title = getPaymentTitle(paymentInfo)
                subTitle = getPaymentSubtitle(payment)
            }
            paymentItem.setTitle(title)
            paymentItem.setSubtitle(subTitle)

            paymentItem.setLeftIcon(
                PaymentUtils.getPaymentInfoIcon(
                    paymentInfo,
                    sberSpasiboEnabled,
                    R.drawable.ic_payment_default
                )
            )

            // The safe cast yields null for non-bank payments. The title icon then appears only
            // when the bank card is flagged both `isSberCard` and `isSberSpasiboActive`.
            val bankCard = paymentInfo as? BankCardPayment
            if (bankCard?.card?.isSberCard == true && bankCard.card.isSberSpasiboActive) {
                paymentItem.setTitleIconVisible(true)
                paymentItem.setTitleIcon(ImageRes.ic_sber_spasibo)
            } else {
                paymentItem.setTitleIconVisible(false)
            }

            // In edit mode only card payments offer the edit icon. `INVISIBLE` is used rather than
            // `GONE`, so the icon keeps its space and row layout stays aligned.
            if (editMode) {
                if (paymentInfo.isCardPayment) {
                    paymentItem.setRightIcon(IconResources.ic_edit)
                    paymentItem.setRightIconTint(ThemeAttrs.getOutlineThemeAttr(paymentItem.requireThemeContext()))
                } else {
                    paymentItem.setRightIconVisibility(View.INVISIBLE)
                }
            } else {
                // Outside edit mode the check mark marks the selected index. For example,
                // `selectedPosition` 2 checks the third row and hides the icon on all others.
                if (absoluteAdapterPosition == selectedPosition) {
                    paymentItem.setRightIcon(IconResources.ic_check)
                    paymentItem.setRightIconVisibility(View.VISIBLE)
                } else {
                    paymentItem.setRightIconVisibility(View.INVISIBLE)
                }
            }

            // Progress mode disables the row and halves its opacity. Clickability separately
            // follows whether the payment itself is enabled.
            itemView.isEnabled = !progressMode
            itemView.alpha = if (progressMode) 0.5f else 1f
            itemView.isClickable = payment.isEnabled
            // Enabled rows take their title color from the theme's background attribute. Disabled
            // rows use the secondary text color.
            if (payment.isEnabled) {
                paymentItem.setTitleColorInt(paymentItem.requireThemeContext().getBackgroundThemeAttr())
            } else {
                paymentItem.setTitleColorInt(
                    ContextCompat.getColor(
                        itemView.context,
                        ColorRes.text_secondary
                    )
                )
            }

            applySubtitleColor(paymentInfo)
        }

        /**
         * The listeners are set once per holder. They read `absoluteAdapterPosition` at tap time,
         * so a recycled holder reports the row it currently shows.
         */
        init {
            paymentItem.setOnClickListener { onPaymentSelected(absoluteAdapterPosition) }
            paymentItem.setRightIconClickListener {
                onPaymentEditSelected(absoluteAdapterPosition)
            }
        }
    }
}
