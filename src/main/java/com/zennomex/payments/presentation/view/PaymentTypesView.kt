/*
 * Builds a vertical payment-method picker from an inflated layout: a title, an optional subtitle,
 * a RecyclerView of payments and an add-payment button. Clicks from the button and from list rows
 * (select or remove) go to the one optional PaymentTypesClickListener, so they are dropped while
 * it is null. XML attributes read once in init decide which headers are visible and whether the
 * title text may change. updatePayments then pushes data into the adapter and picks the title for
 * an empty or non-empty list, while setEditMode and setProgressMode only toggle adapter and button
 * state.
 */
package com.zennomex.payments.presentation.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.client.domain.entity.PaymentInfo
import com.zennomex.core.util.ui.ViewUtils
import com.zennomex.designsystem.list.ListItemComponent
import com.zennomex.payments.R

/** Показывает тип и текст платежа, добавляет платеж */
class PaymentTypesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /* View from declared in layout */
    private val titleView: TextView

    private val subtitleView: TextView

    private val addPaymentButton: ListItemComponent

    private val paymentAdapter: PaymentAdapter

    /**
     * When false, updatePayments leaves the title text as the layout inflated it; it is only
     * checked together with titleEnabled.
     */
    private val titleModifiable: Boolean

    private val titleEnabled: Boolean

    private val subtitleEnabled: Boolean

    /**
     * Can be set or replaced at any time after construction, because the click handlers built in
     * init read this property on each click rather than capturing it.
     */
    var paymentTypesViewClickListener: PaymentTypesClickListener? = null

    /**
     * onPaymentRemoved has an empty default body, so implementers only need to supply the add and
     * select callbacks.
     */
    interface PaymentTypesClickListener {

        /**
         * вызывается когда пользователь нажимает на кнопку добавления платежа
         */
        fun onAddPaymentClicked()

        /**
         * Вызывается когда пользователь тапает на выбранный платеж
         *
         * @param paymentInfoPosition порядоквый номер выбранного платежа в списке
         */
        fun onPaymentSelected(paymentInfoPosition: Int)

        /**
         * Вызывается когда пользователь тапает на удаление платежа
         *
         * @param paymentInfoPosition порядоквый номер удаленного платежа в списке
         */
        fun onPaymentRemoved(paymentInfoPosition: Int) {}
    }

    init {
        // A view built from code has no attributes and gets the same values as the XML defaults:
        // subtitle hidden, title shown and modifiable.
        if (attrs != null) {
            val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.PaymentTypesView)
            subtitleEnabled = typedArray.getBoolean(R.styleable.PaymentTypesView_enabled_subtitle, false)
            titleEnabled = typedArray.getBoolean(R.styleable.PaymentTypesView_enabled_title, true)
            titleModifiable = typedArray.getBoolean(R.styleable.PaymentTypesView_modifiable_title, true)
            // recycle must come after all reads, since the TypedArray cannot be used once it is
            // recycled.
            typedArray.recycle()
        } else {
            subtitleEnabled = false
            titleEnabled = true
            titleModifiable = true
        }
        orientation = LinearLayout.VERTICAL
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById calls below only work after this line.
        inflate(context, R.layout.layout_payments_choice, this)
        titleView = findViewById(R.id.payments_title)
        subtitleView = findViewById(R.id.payments_sub_title)
        findViewById<View>(R.id.payments_divider)
        addPaymentButton = findViewById(R.id.payments_add_payment_button)
        ViewUtils.setOnClick(addPaymentButton) {
                paymentTypesViewClickListener?.onAddPaymentClicked()
        }
        // Row positions from the adapter pass through unchanged, so they index the list last given
        // to updatePayments.
        paymentAdapter = PaymentAdapter(object : PaymentAdapter.Listener {
            override fun onPaymentSelected(position: Int) {
                paymentTypesViewClickListener?.onPaymentSelected(position)
            }

            override fun onPaymentRemoved(position: Int) {
                paymentTypesViewClickListener?.onPaymentRemoved(position)
            }
        })
        val paymentList: RecyclerView = findViewById(R.id.payments_list)
        paymentList.layoutManager = LinearLayoutManager(getContext())
        paymentList.adapter = paymentAdapter
        // Visibility is set once here, and nothing later in this class changes it.
        ViewUtils.setVisible(titleView, titleEnabled)
        ViewUtils.setVisible(subtitleView, subtitleEnabled)
    }

    private fun showNoPaymentMethodTitle() {
        if (titleEnabled && titleModifiable) titleView.setText(R.string.no_payment_method_title)
    }

    private fun showPaymentsChoiceTitle() {
        if (titleEnabled && titleModifiable) titleView.setText(R.string.payments_choice_title)
    }

    /**
     * The adapter is updated before the title. For example, an empty list with titleEnabled and
     * titleModifiable both true shows no_payment_method_title, while any non-empty list shows
     * payments_choice_title.
     */
    fun updatePayments(payments: List<PaymentInfo>, selectedPosition: Int) {
        paymentAdapter.setPayments(payments, selectedPosition)
        if (payments.any()) {
            showPaymentsChoiceTitle()
        } else {
            showNoPaymentMethodTitle()
        }
    }

    fun setAddPaymentButtonTitle(title: String) {
        addPaymentButton.title = title
    }

    fun setEditMode(editMode: Boolean) {
        paymentAdapter.setEditMode(editMode)
    }

    /**
     * While in progress the add button is disabled and drawn at half opacity, and the adapter gets
     * the same flag through progressMode.
     */
    fun setProgressMode(isInProgress: Boolean) {
        paymentAdapter.progressMode = isInProgress
        addPaymentButton.isEnabled = !isInProgress
        addPaymentButton.alpha = if (isInProgress) 0.5f else 1.0f
    }
}
