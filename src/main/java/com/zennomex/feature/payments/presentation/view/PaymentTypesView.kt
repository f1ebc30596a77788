/*
 * Builds a vertical LinearLayout that combines a header, a payment list backed by
 * `PaymentTypesAdapter`, and extra items: add-payment, a spasibo item, add-wallet and a
 * partial-payment toggle. Dependencies are injected at the start of `init`, because the adapter
 * built later in `init` reads them. Callers push state through the setters: payments, edit mode,
 * progress mode and visibility. User actions come back through one
 * `PaymentTypesViewClickListener`, which receives both direct item clicks and row clicks forwarded
 * from the adapter. The header text switches between two hints depending on whether the list is
 * empty.
 */
package com.zennomex.feature.payments.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.designsystem.list.ListItemComponent
import app.configuration.CitySettingsInteractor
import core.StringRes
import app.payments.di2.PaymentsComponentHolder
import app.payments.di2.PaymentsDependencies
import app.di3.getViewProviders
import javax.inject.Inject
import payments.R
import app.core.price.PriceFormatter
import app.core.resources.ResourceProvider
import app.core.view.setOnSingleClick
import app.core.view.setVisibleState
import payment.model.PaymentInfoViewModel

class PaymentTypesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * This field, like the two below, is filled by the `inject` call in `init`. Reading it earlier
     * throws `UninitializedPropertyAccessException`.
     */
    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var priceFormat: PriceFormatter

    @Inject
    lateinit var citySettingsInteractor: CitySettingsInteractor

    /**
     * This can be set at any time after construction. Each click handler reads it at tap time
     * through a safe call, so clicks before it is set are ignored.
     */
    var paymentTypesViewClickListener: PaymentTypesViewClickListener? = null

    /**
     * These flags are fixed at construction. With no XML attributes, the title is shown, hints are
     * on and the subtitle is hidden.
     */
    private val subtitleVisible: Boolean
    private val titleVisible: Boolean
    private val hintEnabled: Boolean

    private val titleText: TextView
    private val subtitleText: TextView
    private val divider: View
    private val addPaymentButton: ListItemComponent
    private val sberSpasiboItem: ListItemComponent
    private val addWbWalletButton: ListItemComponent
    private val partialPaymentView: PartialPaymentView
    private val paymentsRecycler: RecyclerView

    private val paymentTypesAdapter: PaymentTypesAdapter

    init {
        // Injection must come first, because the adapter constructor below takes `resourceUtils`,
        // `priceFormat` and `citySettingsInteractor`.
        PaymentsComponentHolder.getComponent(
            getViewProviders()[PaymentsDependencies::class.java] as PaymentsDependencies
        ).inject(this)
        if (attrs != null) {
            // The TypedArray is recycled as soon as the three booleans are read.
            val array = context.obtainStyledAttributes(attrs, R.styleable.PaymentTypesView)
            subtitleVisible = array.getBoolean(R.styleable.PaymentTypesView_subtitleVisible, false)
            titleVisible = array.getBoolean(R.styleable.PaymentTypesView_titleVisible, true)
            hintEnabled = array.getBoolean(R.styleable.PaymentTypesView_hintEnabled, true)
            array.recycle()
        } else {
            titleVisible = true
            hintEnabled = true
            subtitleVisible = false
        }

        orientation = VERTICAL
        // Inflating with `this` as root attaches the layout's children, so the `findViewById`
        // calls below can resolve them.
        inflate(context, R.layout.view_payment_types, this)

        titleText = findViewById(R.id.payment_types_title)
        subtitleText = findViewById(R.id.payment_types_subtitle)

        divider = findViewById(R.id.payment_types_divider)
        addPaymentButton = findViewById(R.id.payment_types_add_payment)
        sberSpasiboItem = findViewById(R.id.payment_types_sber_spasibo)
        addWbWalletButton = findViewById(R.id.payment_types_add_wb_wallet)
        partialPaymentView = findViewById(R.id.payment_types_partial)
        addPaymentButton.setOnSingleClick { paymentTypesViewClickListener?.onAddPaymentClick() }
        sberSpasiboItem.setOnSingleClick { paymentTypesViewClickListener?.onSberSpasiboClick() }
        addWbWalletButton.setOnSingleClick { paymentTypesViewClickListener?.onWbWalletClick() }

        // Missing city settings count as disabled. The Boolean is read once here, so the adapter
        // keeps this value for its whole life.
        paymentTypesAdapter = PaymentTypesAdapter(
            resourceUtils,
            priceFormat,
            citySettingsInteractor.getSettings()?.isSberSpasiboEnabled ?: false,
            object : PaymentTypesAdapter.PaymentClickListener {
                override fun onPaymentEditSelected(position: Int) {
                    paymentTypesViewClickListener?.onPaymentEditSelected(position)
                }

                override fun onPaymentSelected(position: Int) {
                    paymentTypesViewClickListener?.onPaymentSelected(position)
                }
            }
        )

        // A vertical `LinearLayoutManager` is set before the adapter, so the RecyclerView can lay
        // out the rows.
        paymentsRecycler = findViewById<RecyclerView>(R.id.payment_types_recycler).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = paymentTypesAdapter
        }

        titleText.setVisibleState(titleVisible)
        subtitleText.setVisibleState(subtitleVisible)
    }

    /**
     * Hints are written only when the title is visible and hints are enabled. Otherwise the title
     * keeps its inflated text.
     */
    private fun showEmptyPaymentsText() {
        if (titleVisible && hintEnabled) {
            titleText.setText(StringRes.payment_types_no_payments)
        }
    }

    private fun showAddPaymentText() {
        if (titleVisible && hintEnabled) {
            titleText.setText(StringRes.payment_types_choose_payment)
        }
    }

    /**
     * Visibility and subtitle are independent. When `withSberSpasibo` is false, the subtitle is
     * cleared to an empty string even if the item stays visible.
     */
    fun setSberSpasiboVisible(isVisible: Boolean, withSberSpasibo: Boolean) {
        sberSpasiboItem.setVisibleState(isVisible)
        if (withSberSpasibo) {
            sberSpasiboItem.setSubtitle(resourceUtils.getString(StringRes.sber_spasibo_subtitle))
        } else {
            sberSpasiboItem.setSubtitle("")
        }
    }

    /**
     * The adapter is updated first, then the header hint is chosen from the new list. An empty
     * list shows the no-payments text, and one or more payments show the choose-payment text.
     */
    fun setPayments(payments: List<PaymentInfoViewModel>, selectedPosition: Int) {
        paymentTypesAdapter.updatePayments(payments, selectedPosition)

        if (payments.isNotEmpty()) {
            showAddPaymentText()
        } else {
            showEmptyPaymentsText()
        }
    }

    fun setAddPaymentButtonTitle(title: String) {
        addPaymentButton.setTitle(title)
    }

    fun setAddPaymentButtonVisible(isVisible: Boolean) {
        addPaymentButton.setVisibleState(isVisible)
    }

    fun setAddWbWalletButtonVisible(isVisible: Boolean) {
        addWbWalletButton.setVisibleState(isVisible)
    }

    /**
     * This only forwards to the adapter. The extra items below the list are not affected.
     */
    fun setEditMode(editMode: Boolean) {
        paymentTypesAdapter.setEditMode(editMode)
    }

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        partialPaymentView.setOnCheckedChangeListener(listener)
    }

    fun setPartialPaymentChecked(isChecked: Boolean) {
        partialPaymentView.setChecked(isChecked)
    }

    /**
     * This toggles the partial-payment view's enabled state. `setProgressMode` does not change it.
     */
    fun setPartialPaymentEditable(isEditable: Boolean) {
        partialPaymentView.isEnabled = isEditable
    }

    /**
     * Progress mode dims the rows through the adapter and disables the three extra items here with
     * the same 0.5 alpha. Setting false restores full opacity and enables them again.
     */
    fun setProgressMode(progressMode: Boolean) {
        paymentTypesAdapter.setProgressMode(progressMode)

        addPaymentButton.isEnabled = !progressMode
        addPaymentButton.alpha = if (progressMode) 0.5f else 1f

        sberSpasiboItem.isEnabled = !progressMode
        sberSpasiboItem.alpha = if (progressMode) 0.5f else 1f

        addWbWalletButton.isEnabled = !progressMode
        addWbWalletButton.alpha = if (progressMode) 0.5f else 1f
    }

    /**
     * `onPaymentEditSelected` has an empty default body, so implementers that never use edit mode
     * can skip it.
     */
    interface PaymentTypesViewClickListener {
        fun onAddPaymentClick()
        fun onWbWalletClick()
        fun onSberSpasiboClick()
        fun onPaymentSelected(position: Int)
        fun onPaymentEditSelected(position: Int) {}
    }
}
