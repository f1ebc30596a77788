/*
 * Shows payment choices for an order in a bottom-sheet dialog and forwards user actions to
 * PreparingOrderPaymentsPresenter, which pushes state back through the PreparingOrderPaymentsView
 * methods. The presenter receives its screen arguments in onCreate, is attached in onStart and is
 * detached in onStop. Two partial-payment toggles report changes through stored listeners, and the
 * show methods remove and restore these listeners while applying presenter data. The payment list
 * state switches the close button, the loader and the list. A snackbar offers a retry after a
 * partial load failure.
 */
package app.solbedor.payments

import android.app.Dialog
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import addcard.AddCardDialogFragment
import ui.dialog.BottomSheetDialog
import com.zennomex.R
import com.zennomex.core.loyaltyprogram.domain.entity.LoyaltyPartialPaymentPriceEntity
import com.zennomex.designsystem.other.CallOutComponent
import com.zennomex.feature.payments.presentation.addcard.AddCardActivity
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.mainfragment.preperingorderpayments.PreparingOrderPaymentsDialogScreenArgs
import com.google.android.material.snackbar.Snackbar
import app.binding.PreparingOrderPaymentsBinding
import app.resids.BaseDialogFragment
import payment.model.PaymentInfoViewModel
import paymentspresenter.PreparingOrderPaymentsPresenter
import paymentsstate.PaymentsListState
import sber.spasibo.settings.SberSpasiboSettingFragment
import app.theme2.resolveAttrData as resolveAttr
import app.core3.ExternalLinkOpener
import app.core3.ResourceProvider
import utils.withArgs
import app.theme2.isVisible
import app.ui.util.setVisible

class PreparingOrderPaymentsDialog : BaseDialogFragment(), PreparingOrderPaymentsView {

    lateinit var presenter: PreparingOrderPaymentsPresenter
    lateinit var resourceUtils: ResourceProvider

    private lateinit var binding: PreparingOrderPaymentsBinding

    private var snackbar: Snackbar? = null

    /**
     * These listeners are kept as fields so that the show methods can detach and reattach the same
     * instances. A change on the bonus toggle calls presenter.setLoading with the new checked
     * state.
     */
    private val partialPaymentByBonusListener =
        CompoundButton.OnCheckedChangeListener { _, isChecked -> presenter.setLoading(isChecked) }

    private val partialPaymentBySberSpasiboListener =
        CompoundButton.OnCheckedChangeListener { _, isChecked -> onSberSpasiboChecked(isChecked) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
        // The arguments must have been stored under this exact key, as newInstance does. Without
        // them, the dialog fails in onCreate with IllegalArgumentException.
        presenter.showPreparingPayments(
            arguments?.getParcelable<PreparingOrderPaymentsDialogScreenArgs>(
                "key_preparing_order_payments_dialog_screen_args"
            ) ?: throw IllegalArgumentException(
                "${javaClass.name} requires argument with key key_preparing_order_payments_dialog_screen_args of type " +
                    PreparingOrderPaymentsDialogScreenArgs::class.java.name
            )
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog.Builder().build(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PreparingOrderPaymentsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // savedPresenterState comes from the base class and is handed to the presenter on every
        // start.
        presenter.attachView(this, savedPresenterState)
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            // The OR keeps the existing paint flags and adds strike-through, so oldPrice is drawn
            // crossed out.
            oldPrice.paintFlags = oldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            // The presenter itself receives clicks from the payment type view.
            paymentTypeView.paymentTypesViewClickListener = presenter
            paymentsCloseButton.setOnClickListener {
                dismiss()
            }
            partialPaymentByBonusView.setOnCheckedChangeListener(partialPaymentByBonusListener)
            partialPaymentBySberSpasiboView.setOnCheckedChangeListener(partialPaymentBySberSpasiboListener)
            // This view has both a checked listener and a click listener; a click also opens the
            // Sber Spasibo settings.
            partialPaymentBySberSpasiboView.setOnClickListener {
                showSberSpasiboSettings()
            }

            with(paidPickUpMessage) {
                setText(R.string.payments_paid_arrival_android)
                setBackgroundMode(CallOutComponent.CallOutMode.DefaultColorMode())
                setImageResource(
                    imageResId = R.drawable.ic_info_24dp,
                    imageType = CallOutComponent.ImageType.ICON,
                    tintColor = paidPickUpMessage.context.resolveAttr(R.attr.cm_icons_constant_black)
                )
            }
        }
    }

    override fun setTotalPriceVisible(visible: Boolean) {
        binding.totalPrice.setVisible(visible)
    }

    override fun setPriceLoaderVisible(visible: Boolean) {
        binding.priceLoader.setVisible(visible)
    }

    override fun showSberSpasiboSettings() {
        SberSpasiboSettingFragment.newInstance().show(childFragmentManager, "sber_spasibo_setting_dialog")
    }

    override fun showSberCardDescription() {
        AddCardDialogFragment.newInstance().show(childFragmentManager, "add_sber_card_description_dialog")
    }

    override fun startAddCardActivity() {
        // Does nothing when the fragment has no activity. Both add-card launches use request code
        // 7.
        activity?.let {
            startActivityForResult(
                Intent(it, AddCardActivity::class.java),
                7
            )
        }
    }

    override fun showPartialLoadError() {
        // Any earlier snackbar is dismissed first, so only the latest error stays on screen.
        snackbar?.dismiss()
        // The snackbar is shown for 5000 ms, and its action retries by calling
        // presenter.onPaymentsConfirmed.
        snackbar = Snackbar.make(binding.container, R.string.error_payment_partially_loaded, 5000)
            .setAction(R.string.common_try_again) { presenter.onPaymentsConfirmed() }
            .setActionTextColor(resourceUtils.getColor(R.color.color_snackbar_action))
        snackbar?.show()
    }

    override fun showPaymentsState(state: PaymentsListState) = with(binding) {
        // Loading shows only the loader, and a non-empty list shows only the list. An empty list
        // shows the list together with the close button.
        when (state) {
            PaymentsListState.PAYMENTS_LIST_LOADING -> showPaymentsLoading()
            PaymentsListState.PAYMENTS_LIST_EMPTY -> showEmptyPayments()
            PaymentsListState.PAYMENTS_LIST_NOT_EMPTY -> showPaymentsList()
        }
    }

    override fun showPaymentList(
        paymentList: List<PaymentInfoViewModel>,
        selectedPaymentPosition: Int
    ) = with(binding) {
        paymentTypeView.setPaymentTypes(paymentList, selectedPaymentPosition)
    }

    override fun showPartialPaymentByBonus(partialPaymentByBonus: LoyaltyPartialPaymentPriceEntity) =
        with(binding.partialPaymentByBonusView) {
            // Removing the listener first keeps the isChecked assignment below from reaching the
            // presenter as if the user had toggled it.
            setOnCheckedChangeListener(null)
            title = partialPaymentByBonus.title
            subtitle = partialPaymentByBonus.subtitle
            isEnabled = partialPaymentByBonus.isEditable
            // The toggle is checked only when it is both editable and in use. For example,
            // isEditable false with isUseBonus true gives a disabled, unchecked toggle.
            isChecked = partialPaymentByBonus.isEditable && partialPaymentByBonus.isUseBonus
            setOnCheckedChangeListener(partialPaymentByBonusListener)
        }

    override fun showPartialPaymentBySberSpasibo(partialPaymentByBonus: LoyaltyPartialPaymentPriceEntity) =
        with(binding.partialPaymentBySberSpasiboView) {
            // Uses the same detach and reattach as the bonus toggle, here to keep programmatic
            // changes away from presenter.setBonusChecked.
            setOnCheckedChangeListener(null)
            title = partialPaymentByBonus.title
            subtitle = partialPaymentByBonus.subtitle
            isEnabled = partialPaymentByBonus.isEditable
            isChecked = partialPaymentByBonus.isEditable && partialPaymentByBonus.isUseBonus
            setOnCheckedChangeListener(partialPaymentBySberSpasiboListener)
        }

    override fun setSberSpasiboVisible(visible: Boolean) {
        binding.partialPaymentBySberSpasiboView.setVisible(visible)
        // The divider follows the view's resulting visibility, read back through isVisible. The
        // bonus divider, by contrast, is set directly from the argument.
        updatePartialPaymentBySberSpasiboDivider()
    }

    override fun setPartialPaymentByBonusVisible(visible: Boolean) {
        binding.partialPaymentByBonusView.setVisible(visible)
        binding.partialPaymentByBonusDivider.setVisible(visible)
    }

    override fun setTotalPrice(price: String?) {
        binding.totalPrice.text = price
    }

    override fun openAddCard() {
        // Unlike startAddCardActivity, this uses the intent from newIntentAsDefaultPayment, with
        // the same request code.
        activity?.let {
            startActivityForResult(
                AddCardActivity.newIntentAsDefaultPayment(it),
                7
            )
        }
    }

    override fun close() {
        // Closing here goes through ExternalLinkOpener, while the close button calls dismiss
        // directly.
        ExternalLinkOpener.closeScreen(this)
    }

    override fun setPaymentTypesVisibility(
        isVisible: Boolean,
        withSberSpasibo: Boolean
    ) = with(binding) {
        paymentTypeView.setVisibilities(isVisible = isVisible, addCardWithSberSpasiboMode = withSberSpasibo)
    }

    override fun setOldPriceVisible(visible: Boolean) {
        binding.oldPrice.setVisible(visible)
    }

    override fun setOldPrice(price: String?) {
        binding.oldPrice.text = price
    }

    override fun setAddPaymentButtonVisible(isVisible: Boolean) {
        binding.paymentTypeView.setAddPaymentButtonVisible(isVisible)
    }

    override fun savePresenterState(savedState: Bundle) {
        // Forwards the bundle to the presenter so it can write its state into it.
        presenter.saveState(savedState)
    }

    override fun hideSnackbar() {
        // Dismisses the current snackbar if one was shown. The field still refers to the dismissed
        // instance afterwards.
        snackbar?.dismiss()
    }

    private fun showPaymentsLoading() = with(binding) {
        paymentsCloseButton.setVisible(false)
        paymentsLoader.setVisible(true)
        paymentTypeView.setVisible(false)
    }

    private fun showPaymentsList() = with(binding) {
        paymentsCloseButton.setVisible(false)
        paymentsLoader.setVisible(false)
        paymentTypeView.setVisible(true)
    }

    private fun showEmptyPayments() = with(binding) {
        paymentsCloseButton.setVisible(true)
        paymentsLoader.setVisible(false)
        paymentTypeView.setVisible(true)
    }

    private fun onSberSpasiboChecked(isChecked: Boolean) {
        // Forwards the SberSpasibo toggle state. Only the checked listener calls this; the click
        // listener opens the settings instead.
        presenter.setBonusChecked(isChecked)
    }

    private fun updatePartialPaymentBySberSpasiboDivider() = with(binding) {
        partialPaymentBySberSpasiboDivider.setVisible(partialPaymentBySberSpasiboView.isVisible)
    }

    companion object {
        fun newInstance(args: PreparingOrderPaymentsDialogScreenArgs): PreparingOrderPaymentsDialog {
            return PreparingOrderPaymentsDialog().withArgs {
                // The key must match the one that onCreate reads back, or the dialog throws on
                // creation.
                putParcelable("key_preparing_order_payments_dialog_screen_args", args)
            }
        }
    }
}
