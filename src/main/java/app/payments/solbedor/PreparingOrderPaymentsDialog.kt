/*
 * A bottom-sheet dialog fragment that acts as a passive view for an injected presenter. It reads
 * its screen arguments in onCreate and hands them to presenter.showDialog. It attaches the
 * presenter in onStart and detaches it in onStop, and the presenter drives every price, loader,
 * partial-payment row and payment list through the view methods below. User clicks, checkbox
 * toggles and activity results go back to the presenter, and presenter state is saved through
 * onPersistPresenterState. The fragment must be created with newInstance, or onCreate throws.
 */
package app.payments.solbedor

import app.binding.PreparingOrderPaymentsBinding
import app.core.mvp.BaseDialogFragment
import utils.DialogUtils as DialogDismisser
import app.core.resources.ResourceProvider
import app.core.resources.withArgs
import app.core.view.isViewVisible
import app.core.view.setVisibleState
import payment.model.PaymentInfoViewModel
import app.payments.di.PaymentsListState
import app.notification.di.PreparingOrderPaymentsView as PreparingOrderPaymentsPresenter
import sber.spasibo.settings.SberSpasiboSettingFragment as SberSpasiboSettingsDialog
import app.ui.theme.getThemeAttrForContext
import com.zennomex.R
import com.zennomex.core.loyaltyprogram.domain.entity.LoyaltyPartialPaymentPriceEntity
import com.zennomex.core.util.NullContextException
import com.zennomex.designsystem.other.CallOutComponent
import com.zennomex.feature.payments.presentation.addcard.AddCardActivity
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.mainfragment.preperingorderpayments.PreparingOrderPaymentsDialogScreenArgs
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import payments.addcard.AddCardDialogFragment.AddCardDialogFragmentFactory
import dialog.SheetDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import javax.inject.Inject

class PreparingOrderPaymentsDialog : BaseDialogFragment(), PreparingOrderPaymentsView {

    @Inject
    lateinit var presenter: PreparingOrderPaymentsPresenter

    @Inject
    lateinit var resourceUtils: ResourceProvider

    private lateinit var binding: PreparingOrderPaymentsBinding
    private var snackbar: Snackbar? = null

    /**
     * Injection runs before the arguments are read because presenter is used at the end of this
     * method. A missing Parcelable under the key throws IllegalArgumentException, which
     * newInstance avoids.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)

        val args =
            arguments?.getParcelable<PreparingOrderPaymentsDialogScreenArgs>(KEY_PREPARING_ORDER_PAYMENTS_DIALOG_SCREEN_ARGS)
                ?: throw IllegalArgumentException(
                    "${javaClass.name} requires argument with key $KEY_PREPARING_ORDER_PAYMENTS_DIALOG_SCREEN_ARGS " +
                            "of type ${PreparingOrderPaymentsDialogScreenArgs::class.java.name}"
                )
        presenter.showDialog(args)
    }

    /**
     * Replaces the default dialog window with a sheet built for the current context.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val requireContext = requireContext()
        return SheetDialog.Builder().build(requireContext)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false for attachToParent leaves adding the root to the fragment framework;
        // binding is only valid from this point on.
        binding = PreparingOrderPaymentsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Attaching here and detaching in onStop limits presenter updates to the period the dialog
        // is started; savedPresenterState comes from the base class.
        presenter.attachView(this, savedPresenterState)
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // OR-ing the flag adds strike-through without clearing the paint flags already set on the
        // old price.
        binding.oldPrice.apply {
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        // Clicks inside the payment type list go straight to the presenter, not through this
        // fragment.
        binding.paymentTypeView.paymentTypesViewClickListener = presenter

        binding.paymentsCloseButton.setOnClickListener(::onCloseClicked)
        // The listeners are fields so the show*PartialPayment methods can detach and then reattach
        // these same instances.
        binding.partialPaymentByBonusView.setOnCheckedChangeListener(bonusCheckedListener)
        binding.partialPaymentBySberSpasiboView.setOnCheckedChangeListener(sberSpasiboCheckedListener)
        binding.partialPaymentBySberSpasiboView.setOnClickListener(::onSberSpasiboClicked)

        binding.paidPickUpMessage.setText(R.string.payments_paid_arrival_android)
        binding.paidPickUpMessage.setBackgroundMode(CallOutComponent.BackgroundMode.DefaultColor())
        binding.paidPickUpMessage.setImage(
            image = R.drawable.ic_info_24dp,
            type = CallOutComponent.ImageType.ICON,
            tintColor = getThemeAttrForContext(binding.paidPickUpMessage.context, R.attr.cm_icons_constant_black)
        )
    }

    /**
     * Field initializers run at construction, so both listeners exist before onViewCreated
     * registers them.
     */
    private val bonusCheckedListener = CompoundButton.OnCheckedChangeListener { v, isChecked ->
        onBonusCheckedChanged(v, isChecked)
    }

    private val sberSpasiboCheckedListener = CompoundButton.OnCheckedChangeListener { v, isChecked ->
        onSberSpasiboCheckedChanged(v, isChecked)
    }

    private fun onCloseClicked(view: View) = dismiss()

    private fun onSberSpasiboClicked(view: View) {
        presenter.showLoading()
    }

    private fun onBonusCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        presenter.setCardChecked(isChecked)
    }

    private fun onSberSpasiboCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        presenter.setCashChecked(isChecked)
    }

    private fun onRetryClicked(view: View) {
        presenter.hideDialog()
    }

    /**
     * Скрывает разделитель, если блок с оплатой по СберСпасибо не показан
     */
    private fun updateSberSpasiboDividerVisibility() {
        binding.partialPaymentBySberSpasiboDivider.setVisibleState(binding.partialPaymentBySberSpasiboView.isViewVisible())
    }

    override fun setTotalPriceVisible(visible: Boolean) {
        binding.totalPrice.setVisibleState(visible)
    }

    /**
     * Each state sets the same three views. Loading shows only the loader, a non-empty list shows
     * only the payment types, and an empty list shows the payment types plus the close button.
     */
    override fun showPaymentsState(state: PaymentsListState) {
        when (state) {
            PaymentsListState.PAYMENTS_LIST_LOADING -> showPaymentsLoading()
            PaymentsListState.PAYMENTS_LIST_EMPTY -> showEmptyPaymentsState()
            PaymentsListState.PAYMENTS_LIST_NOT_EMPTY -> showPaymentsList()
        }
    }

    private fun showPaymentsLoading() {
        binding.paymentsCloseButton.setVisibleState(false)
        binding.paymentsLoader.setVisibleState(true)
        binding.paymentTypeView.setVisibleState(false)
    }

    private fun showPaymentsList() {
        binding.paymentsCloseButton.setVisibleState(false)
        binding.paymentsLoader.setVisibleState(false)
        binding.paymentTypeView.setVisibleState(true)
    }

    private fun showEmptyPaymentsState() {
        binding.paymentsCloseButton.setVisibleState(true)
        binding.paymentsLoader.setVisibleState(false)
        binding.paymentTypeView.setVisibleState(true)
    }

    override fun setPriceLoaderVisible(visible: Boolean) {
        binding.priceLoader.setVisibleState(visible)
    }

    override fun showAddSberCardDescription() {
        // Показываем drawer с описанием, что такое СберКарта
        AddCardDialogFragmentFactory
            .newInstance()
            .show(childFragmentManager, TAG_ADD_CARD_SBER)
    }

    override fun showSberSpasiboSettings() {
        SberSpasiboSettingsDialog.newInstance().show(childFragmentManager, TAG_SBER_SPASIBO_SETTING)
    }

    /**
     * Any earlier snackbar is dismissed first, so only one is shown. SNACKBAR_DURATION is passed
     * as the display duration, and the retry action routes to onRetryClicked.
     */
    override fun showPartialLoadError() {
        snackbar?.dismiss()
        snackbar = Snackbar
            .make(
                binding.container,
                R.string.error_payment_partially_loaded,
                SNACKBAR_DURATION
            )
            .setAction(R.string.common_try_again) { view -> onRetryClicked(view) }
            .setActionTextColor(resourceUtils.getColor(R.color.color_snackbar_action))

        snackbar?.show()
    }

    override fun hideSnackbar() {
        snackbar?.dismiss()
    }

    override fun setTotalPrice(price: String) {
        binding.totalPrice.text = price
    }

    /**
     * Does nothing when the fragment has no activity. The result returns under RESULT_ADD_CARD,
     * just as for openAddCardActivity and openAddCardFromContext, so the presenter cannot tell
     * these three launches apart by request code.
     */
    override fun openAddCard() {
        activity?.let { activity ->
            startActivityForResult(
                AddCardActivity.createWbWalletIntent(activity, true),
                RESULT_ADD_CARD
            )
        }
    }

    /**
     * The divider follows the bonus row, so no divider is left behind when the row is hidden.
     */
    override fun setBonusPartialPaymentVisible(visible: Boolean) {
        binding.partialPaymentByBonusView.setVisibleState(visible)
        binding.partialPaymentByBonusDivider.setVisibleState(visible)
    }

    override fun setWbWalletButtonVisible(isVisible: Boolean) {
        binding.paymentTypeView.setAddWbWalletButtonVisible(isVisible)
    }

    override fun openAddCardActivity() {
        activity?.let { activity ->
            startActivityForResult(
                Intent(activity, AddCardActivity::class.java),
                RESULT_ADD_CARD
            )
        }
    }

    /**
     * The listener is removed before isChecked is set, so this programmatic update does not report
     * a user toggle back to the presenter. The row is checked only when editable: isEditable=false
     * with isUseBonus=true gives a disabled, unchecked row.
     */
    override fun showSberSpasiboPartialPayment(partialPaymentByBonus: LoyaltyPartialPaymentPriceEntity) {
        binding.partialPaymentBySberSpasiboView.run {
            setOnCheckedChangeListener(null)
            setTitle(partialPaymentByBonus.title)
            setSubtitle(partialPaymentByBonus.subtitle)
            isEnabled = partialPaymentByBonus.isEditable
            isChecked = partialPaymentByBonus.isEditable && partialPaymentByBonus.isUseBonus
            setOnCheckedChangeListener(sberSpasiboCheckedListener)
        }
    }

    /**
     * Uses the same detach, update and reattach order as the SberSpasibo row, so setting isChecked
     * here does not trigger setCardChecked.
     */
    override fun showBonusPartialPayment(partialPaymentByBonus: LoyaltyPartialPaymentPriceEntity) {
        binding.partialPaymentByBonusView.run {
            setOnCheckedChangeListener(null)
            setTitle(partialPaymentByBonus.title)
            setSubtitle(partialPaymentByBonus.subtitle)
            isEnabled = partialPaymentByBonus.isEditable
            isChecked = partialPaymentByBonus.isEditable && partialPaymentByBonus.isUseBonus
            setOnCheckedChangeListener(bonusCheckedListener)
        }
    }

    override fun close() {
        DialogDismisser.dismiss(this)
    }

    override fun setOldPriceVisible(visible: Boolean) {
        binding.oldPrice.setVisibleState(visible)
    }

    /**
     * The divider helper reads the row's visibility, so it must run after the row's state has been
     * set.
     */
    override fun setSberSpasiboPartialPaymentVisible(visible: Boolean) {
        binding.partialPaymentBySberSpasiboView.setVisibleState(visible)
        updateSberSpasiboDividerVisibility()
    }

    override fun setOldPrice(price: String) {
        binding.oldPrice.text = price
    }

    override fun setPaymentTypesState(isVisible: Boolean, withSberSpasibo: Boolean) {
        binding.paymentTypeView.setSberSpasiboVisible(isVisible, withSberSpasibo)
    }

    override fun setAddPaymentButtonVisible(isVisible: Boolean) {
        binding.paymentTypeView.setAddPaymentButtonVisible(isVisible)
    }

    override fun showPaymentTypes(paymentList: List<PaymentInfoViewModel>, selectedPaymentPosition: Int) {
        binding.paymentTypeView.setPayments(paymentList, selectedPaymentPosition)
    }

    /**
     * Without a context, the failure is recorded as a NullContextException in Crashlytics and
     * nothing is started.
     */
    override fun openAddCardFromContext() {
        val context = context
            ?: run {
                FirebaseCrashlytics.getInstance().recordException(NullContextException())
                return
            }

        startActivityForResult(
            AddCardActivity.createSberCardIntent(context),
            RESULT_ADD_CARD
        )
    }

    /**
     * Every result is forwarded regardless of requestCode; filtering is left to the presenter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        presenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The base class supplies the bundle, and the presenter writes its own state into it.
     */
    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    companion object {

        private const val KEY_PREPARING_ORDER_PAYMENTS_DIALOG_SCREEN_ARGS =
            "key_preparing_order_payments_dialog_screen_args"
        /**
         * Fragment tags under childFragmentManager for the two nested dialogs this sheet can open.
         */
        private const val TAG_ADD_CARD_SBER = "add_sber_card_description_dialog"
        private const val TAG_SBER_SPASIBO_SETTING = "sber_spasibo_setting_dialog"
        private const val SNACKBAR_DURATION = 5000
        /**
         * Request code shared by all three add-card launches.
         */
        private const val RESULT_ADD_CARD = 7

        /**
         * Stores args under the same key that onCreate requires.
         */
        fun newInstance(args: PreparingOrderPaymentsDialogScreenArgs): PreparingOrderPaymentsDialog {
            return PreparingOrderPaymentsDialog().withArgs {
                putParcelable(KEY_PREPARING_ORDER_PAYMENTS_DIALOG_SCREEN_ARGS, args)
            }
        }
    }
}
