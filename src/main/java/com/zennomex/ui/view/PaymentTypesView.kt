/*
 * Shows a vertical list of payment methods under an optional title and subtitle, with an
 * add-payment button. A PaymentTypesAdapter fills the RecyclerView. Its select and delete
 * callbacks, and add clicks, are forwarded to the single nullable paymentTypesViewClickListener.
 * Callers push data with showPayments and toggle the edit and progress modes. The title text
 * depends on whether the list is empty.
 */
package com.zennomex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.AppResourceIds
import com.zennomex.R
import com.zennomex.api.entities.PaymentInfo
import com.zennomex.core.android.extensions.onClick
import app.ui.util.isVisible
import com.zennomex.presentation.main.mainfragment.view.PaymentTypesAdapter

class PaymentTypesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Read at each click, so it can be set after construction. While it is null, clicks are
     * dropped.
     */
    var paymentTypesViewClickListener: PaymentTypesViewClickListener? = null

    private val showSubTitle: Boolean
    private val showTitle: Boolean
    private val showChoiceTitle: Boolean
    private val titleView: TextView
    private val subTitleView: TextView
    private val divider: View
    private val addPaymentButton: View
    private val paymentAdapter: PaymentTypesAdapter
    private val paymentsList: RecyclerView

    /**
     * Without attrs, the defaults match the typed-array fallbacks: subtitle hidden, title and
     * choice title shown. Indices are positions in the PaymentTypesView styleable array.
     */
    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, AppResourceIds.Styleable.PaymentTypesView)
            showSubTitle = typedArray.getBoolean(0, false)
            showTitle = typedArray.getBoolean(1, true)
            showChoiceTitle = typedArray.getBoolean(2, true)

            typedArray.recycle()
        } else {
            showSubTitle = false
            showTitle = true
            showChoiceTitle = true
        }

        orientation = VERTICAL

        View.inflate(context, R.layout.layout_payments_choice, this)
        titleView = findViewById(R.id.payments_title)
        subTitleView = findViewById(R.id.payments_sub_title)
        divider = findViewById(R.id.payments_divider)
        addPaymentButton = findViewById(R.id.payments_add_payment_button)
        addPaymentButton.onClick {
            paymentTypesViewClickListener?.onAddPaymentClick()
        }
        // Positions from the adapter are forwarded unchanged.
        paymentAdapter = PaymentTypesAdapter(object : PaymentTypesAdapter.PaymentAdapterListener {
            override fun onPaymentSelected(position: Int) {
                paymentTypesViewClickListener?.onPaymentSelected(position)
            }

            override fun onPaymentDeleted(position: Int) {
                paymentTypesViewClickListener?.onPaymentDeleted(position)
            }
        })
        paymentsList = findViewById<RecyclerView>(R.id.payments_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = paymentAdapter
        }

        // Visibility is set once here. showChoiceTitle only controls whether the title text is
        // replaced later.
        titleView.isVisible = showTitle
        subTitleView.isVisible = showSubTitle
    }

    /**
     * selectedIndex goes to the adapter uninterpreted. Then the title becomes the choice message
     * for a non-empty list and the no-payment message for an empty one.
     */
    fun showPayments(payments: List<PaymentInfo>, selectedIndex: Int) {
        paymentAdapter.showPayments(payments, selectedIndex)

        if (payments.isNotEmpty()) {
            showPaymentsChoiceTitle()
        } else {
            showNoPaymentMethodTitle()
        }
    }

    fun setEditMode(editMode: Boolean) {
        paymentAdapter.setEditMode(editMode)
    }

    /**
     * Progress mode also disables the add button and drops it to half opacity; turning it off
     * restores both.
     */
    fun setProgressMode(progressMode: Boolean) {
        paymentAdapter.setProgressMode(progressMode)
        addPaymentButton.isEnabled = !progressMode
        addPaymentButton.alpha = if (progressMode) 0.5f else 1.0f
    }

    /**
     * When showTitle or showChoiceTitle is false, the title keeps the text it got from the layout.
     */
    private fun showPaymentsChoiceTitle() {
        if (showTitle && showChoiceTitle) {
            titleView.setText(R.string.payments_choice_title)
        }
    }

    private fun showNoPaymentMethodTitle() {
        if (showTitle && showChoiceTitle) {
            titleView.setText(R.string.no_payment_method_title)
        }
    }


    /**
     * onPaymentSelected has an empty default body, so implementers may skip it. The other two must
     * be implemented.
     */
    interface PaymentTypesViewClickListener {
        fun onPaymentSelected(selectedIndex: Int) {
        }

        fun onPaymentDeleted(deletedIndex: Int)

        fun onAddPaymentClick()
    }

    companion object
}
