/*
 * Shows scooter details, price, payment method and booking controls inside a bottom sheet, and
 * starts activation, booking and Google Pay flows through ScooterActivationViewModel. The view
 * model's state arrives through render, which updates the scooter card, booking button and payment
 * row in turn. One-off SingleLiveEvents go through onEvent to dialogs, the payments screen, Google
 * Pay or closing the host activity. Dialogs are shown under fixed tags, and onAttachFragment uses
 * those tags to give each dialog its listener. Injection in onCreate must finish before the view
 * model, peek margin or Google Pay client is first read, because all three are built lazily from
 * injected objects.
 */
package com.zennomex.feature.scooters.presentation.activation.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zennomex.client.data.dto.PaymentType
import com.zennomex.core.ui.dialog.AlertDialogFragment
import com.zennomex.core.ui.mvvm.BaseMvvmFragment
import com.zennomex.core.ui.mvvm.SingleLiveEvent
import com.zennomex.core.util.FileUtils
import com.zennomex.core.util.FragmentUtils
import app.core.resources.ResourceProvider
import com.zennomex.core.util.ui.ViewUtils
import com.zennomex.core.util.ui.text.TextViewExtensions
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.designsystem.button.ButtonComponent.State
import com.zennomex.designsystem.button.ButtonComponent.Style
import com.zennomex.designsystem.list.ListItemComponent
import com.zennomex.feature.mobility.bs.view.SimpleBottomSheetContainer
import com.zennomex.feature.mobility.bs.view.util.BottomSheetUtils
import com.zennomex.feature.scooters.R
import com.zennomex.feature.scooters.di.component.InjectorHolder
import com.zennomex.feature.scooters.presentation.activation.BookingButtonState
import com.zennomex.feature.scooters.presentation.activation.BottomSheetCloseEvent
import com.zennomex.feature.scooters.presentation.activation.DismissProgressEvent
import com.zennomex.feature.scooters.presentation.activation.DismissTermsEvent
import com.zennomex.feature.scooters.presentation.activation.GooglePayEvent
import com.zennomex.feature.scooters.presentation.activation.PaymentState
import com.zennomex.feature.scooters.presentation.activation.ScooterActivationViewState
import com.zennomex.feature.scooters.presentation.activation.ScooterFinishEvent
import com.zennomex.feature.scooters.presentation.activation.ScooterInfo
import com.zennomex.feature.scooters.presentation.activation.ScooterInfoState
import com.zennomex.feature.scooters.presentation.activation.ShowBookingUnavailableEvent
import com.zennomex.feature.scooters.presentation.activation.ShowConfirmBookingEvent
import com.zennomex.feature.scooters.presentation.activation.ShowPaymentsEvent
import com.zennomex.feature.scooters.presentation.activation.ShowProgressEvent
import com.zennomex.feature.scooters.presentation.activation.ShowTermsEvent
import com.zennomex.feature.scooters.presentation.activation.progress.ActivationProgressDialog
import com.zennomex.feature.scooters.presentation.activation.viewmodel.ScooterActivationViewModel
import com.zennomex.feature.scooters.presentation.booking.view.BatteryCapacityView
import com.zennomex.feature.scooters.presentation.payments.list.PaymentsFragment
import com.zennomex.feature.scooters.presentation.searching.root.view.ScooterSearchingActivity
import com.zennomex.payments.googlepay.GooglePayUtils
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.squareup.picasso.Picasso
import javax.inject.Inject
import javax.inject.Provider
import kotlin.Lazy

/**
 * Each dialog field holds the dialog currently shown, and its listener sets the field back to null
 * on dismiss.
 */
class ScooterActivationFragment : BaseMvvmFragment<ScooterActivationViewState>() {
    /**
     * Подтверждение бронирования
     */
    private var confirmBookingDialog: AlertDialogFragment? = null

    /**
     * Бронирование недоступно
     */
    private var bookingUnavailableDialog: AlertDialogFragment? = null

    /**
     * Принять условия пользоваться сервисом
     */
    private var termsOfUseDialog: AlertDialogFragment? = null

    /**
     * The view model is kept in this fragment's own viewModelStore, so it survives configuration
     * changes but is not shared with the activity. It is built on first access through
     * ViewModelFactory.
     */
    private val viewModelLazy = createViewModelLazy(ScooterActivationViewModel::class, { viewModelStore }, { ViewModelFactory() })

    /**
     * Ignores modelClass and returns a new instance from the injected Provider. The unchecked cast
     * holds because viewModelLazy only requests ScooterActivationViewModel.
     */
    private inner class ViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return viewModelProvider.get() as T
        }
    }

    /**
     * Контейнер Bottom Sheet
     */
    private var bottomSheetContainer: SimpleBottomSheetContainer? = null

    /**
     * Колбэк состояния Bottom Sheet
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        // Reports the payment info as shown each time the sheet reaches the expanded state, so
        // this can fire more than once per screen. Collapsed, dragging and settling states are
        // ignored.
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                viewModel.onPaymentInfoShown()
            }
        }

        // Slide progress is not used, but the callback class requires this override.
        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    /**
     * Диалог прогресса активации
     */
    private var progressDialog: ActivationProgressDialog? = null

    /**
     * Read only by ViewModelFactory, so it must be injected before viewModel is first touched.
     */
    @Inject
    internal lateinit var viewModelProvider: Provider<ScooterActivationViewModel>

    @Inject
    internal lateinit var resourceUtils: ResourceProvider

    @Inject
    internal lateinit var picasso: Picasso

    @Inject
    internal lateinit var googlePayUtils: GooglePayUtils

    /**
     * Модель самоката
     */
    private lateinit var scooterModel: TextView

    /**
     * ID самоката
     */
    private lateinit var scooterId: TextView

    /**
     * Изображение самоката
     */
    private lateinit var scooterImage: ImageView

    /**
     * Текст уровня заряда
     */
    private lateinit var scooterBatteryCapacity: TextView

    /**
     * Изображение заряда
     */
    private lateinit var scooterBatteryImage: BatteryCapacityView

    /**
     * Текст расстояния
     */
    private lateinit var scooterDistance: TextView

    /**
     * Текст старта цены
     */
    private lateinit var scooterStartPrice: TextView

    /**
     * Текст цены за минуту
     */
    private lateinit var scooterPricePerMinute: TextView

    /**
     * Элемент платежа
     */
    private lateinit var paymentItem: ListItemComponent

    /**
     * Placeholder shown in place of paymentItem while PaymentState is Loading.
     */
    private lateinit var paymentItemShimmer: ShimmerFrameLayout

    private lateinit var paymentCard: CardView

    private lateinit var paymentCardDescription: TextView

    private lateinit var bookingCardDescription: TextView

    /**
     * Активировать
     */
    private lateinit var activateButton: ButtonComponent

    /**
     * Title and loading state follow viewState.bookingButtonState in updateBookingButton.
     */
    private lateinit var bookingButton: ButtonComponent

    /**
     * Shown while scooter info loads and swapped with scooterInfoValuesGroup once it is loaded.
     */
    private lateinit var scooterInfoShimmerGroup: Group

    private lateinit var scooterModelShimmer: ShimmerFrameLayout

    private lateinit var scooterInfoValuesGroup: Group

    /**
     * Карточка информации о самокате
     */
    private lateinit var scooterCard: CardView

    /**
     * Hidden together with paymentCard until scooter info has loaded.
     */
    private lateinit var bookingCard: CardView

    /**
     * Lazy because resourceUtils is only injected in onCreate, while field initializers run
     * earlier, at construction.
     */
    private val peekMarginProvider = lazy { resourceUtils.getDimensionPixelSize(R.dimen.scooter_activation_card_peek_margin) }

    /**
     * Created on the first Google Pay request with the current activity. Thread-safety mode NONE
     * skips locking, so the first read must not race with another thread.
     */
    private val googlePayClientLazy: Lazy<PaymentsClient> = lazy(LazyThreadSafetyMode.NONE) {
        Wallet.getPaymentsClient(requireActivity(), googlePayUtils.getPaymentOptions())
    }

    private val googlePayClient: PaymentsClient get() = googlePayClientLazy.value

    /**
     * The base class reads this property, and the first read creates the view model through the
     * factory.
     */
    override val viewModel: ScooterActivationViewModel get() = viewModelLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any read of viewModel, peekMargin or googlePayClient, since they depend
        // on injected fields.
        InjectorHolder.getComponent().inject(this)
    }

    /**
     * Each state is applied whole: scooter card first, then the booking button, then the payment
     * row.
     */
    public override fun render(viewState: ScooterActivationViewState) {
        updateScooterState(viewState)
        updateBookingButton(viewState)
        updatePaymentItem(viewState)
    }

    /**
     * Handles only the result of the Google Pay request started by startGooglePay. All other
     * request codes go to the base implementation.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            GOOGLE_PAY_REQUEST_CODE -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // A null intent or an intent without payment data gives a null token,
                        // which is reported as unavailable below. For example, RESULT_OK with no
                        // data calls onGooglePayUnavailable.
                        val paymentData = data?.let { PaymentData.getFromIntent(it) }
                        val paymentToken = paymentData?.let(googlePayUtils::getPaymentToken)
                        if (paymentToken != null) {
                            viewModel.onGooglePayTokenReceived(paymentToken)
                        } else {
                            viewModel.onGooglePayUnavailable()
                        }
                    }
                    // The user closed the sheet, so the view model is not told and the screen
                    // stays as it was.
                    Activity.RESULT_CANCELED -> {
                        // do nothing
                    }
                    else -> {
                        // Any other result code, such as the Wallet error result, is treated the
                        // same way as a missing token.
                        viewModel.onGooglePayUnavailable()
                    }
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * The show methods never set a listener themselves. A listener is attached here, by tag,
     * whenever a dialog is added, including dialogs the fragment manager restores after
     * recreation. The progress dialog and the payments screen use tags not listed here, so they
     * get no listener.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is AlertDialogFragment) {
            when (childFragment.tag) {
                TAG_TERMS_OF_USE_DIALOG -> childFragment.setListener(createTermsListener())
                TAG_CONFIRM_BOOKING_DIALOG -> childFragment.setListener(createConfirmBookingListener())
                TAG_BOOKING_UNAVAILABLE_DIALOG -> childFragment.setListener(createBookingUnavailableListener())
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bs_scooter_activation, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop rather than onResume and onPause, so the view model counts the screen
        // as active whenever it is visible, even if it is partly covered.
        viewModel.onScreenResumed()
    }

    override fun onStop() {
        super.onStop()
        viewModel.onScreenPaused()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views must be bound before setupListeners, which registers clicks on these lateinit
        // fields.
        bindViews(view)
        setupListeners()
    }

    override fun onDestroyView() {
        // Removes the callback so the container no longer refers to this fragment's view after it
        // is destroyed. If no container was attached, the field is null and nothing is done.
        bottomSheetContainer?.let {
            it.removeBottomSheetCallback(bottomSheetCallback)
        }
        super.onDestroyView()
    }

    /**
     * Routes one-off events to their handlers. Any event not listed goes to the base class.
     */
    override fun onEvent(event: SingleLiveEvent) {
        when (event) {
            is ScooterFinishEvent -> closeScooterSearching()
            is BottomSheetCloseEvent -> closeBottomSheet()
            is ShowConfirmBookingEvent -> showConfirmBookingDialog(event.bookingsLeft)
            is ShowBookingUnavailableEvent -> showBookingUnavailableDialog()
            is ShowPaymentsEvent -> showPaymentsScreen(event.paymentTypes)
            is ShowProgressEvent -> showActivationProgressDialog()
            is DismissProgressEvent -> dismissProgressDialog()
            is ShowTermsEvent -> showTermsOfUseDialog()
            is DismissTermsEvent -> dismissTermsDialog()
            is GooglePayEvent -> startGooglePay()
            else -> super.onEvent(event)
        }
    }

    /**
     * Finishes the host only when it is a ScooterSearchingActivity; any other host is left open.
     */
    private fun closeScooterSearching() {
        (activity as? ScooterSearchingActivity)?.finish()
    }

    /**
     * Looks the container up from the view's parent on every call. It does nothing if there is no
     * view or the parent is another type.
     */
    private fun closeBottomSheet() {
        (view?.parent as? SimpleBottomSheetContainer)?.collapseIfScrolled()
    }

    private fun showConfirmBookingDialog(bookingsLeft: Int?) {
        // Clears any dialog already shown, so at most one tracked dialog is on screen at a time.
        dismissAllDialogs()
        // The plural form is chosen from the remaining count, for example 1 or 3. A null count
        // gives a null subtitle.
        val subtitle = bookingsLeft?.let {
            resourceUtils.getQuantityString(R.plurals.booking_alert_subtitle_plurals, it)
        }
        confirmBookingDialog = AlertDialogFragment.AlertDialogBuilder()
            .setTitle(resourceUtils.getString(R.string.booking_alert_title))
            .setTitleGravity(Gravity.CENTER)
            .setSubtitle(subtitle)
            .setSubtitleGravity(Gravity.CENTER)
            .setPositiveButtonText(resourceUtils.getString(R.string.booking_alert_positive_button_text))
            .setPositiveButtonStyle(Style.PRIMARY)
            .setNegativeButtonText(resourceUtils.getString(R.string.booking_alert_negative_button_text))
            .setNegativeButtonStyle(Style.SECONDARY)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setAnimationStyle(R.style.DialogFadeAnimationStyle)
            .build()
            ?.also {
                // The tag lets onAttachFragment give this dialog createConfirmBookingListener.
                FragmentUtils.show(it, childFragmentManager, TAG_CONFIRM_BOOKING_DIALOG)
            }
    }

    /**
     * The positive button accepts the agreement and the negative button asks to read the terms.
     * Dismissal only clears the stored reference.
     */
    private fun createTermsListener() = object : AlertDialogFragment.AlertDialogListener {
        override fun onDismiss(tag: String?) {
            termsOfUseDialog = null
        }

        override fun onPositiveClick(tag: String?) {
            viewModel.onAgreementAccepted()
        }

        override fun onNegativeClick(tag: String?) {
            viewModel.onTermsOfUseClicked()
        }
    }

    /**
     * Only the positive button books. Dismissing by either button, a touch outside or back only
     * clears the reference.
     */
    private fun createConfirmBookingListener() = object : AlertDialogFragment.AlertDialogListener {
        override fun onDismiss(tag: String?) {
            confirmBookingDialog = null
        }

        override fun onPositiveClick(tag: String?) {
            viewModel.onBookingConfirmed()
        }
    }

    /**
     * The dialog only informs the user, so its buttons report nothing back to the view model.
     */
    private fun createBookingUnavailableListener() = object : AlertDialogFragment.AlertDialogListener {
        override fun onDismiss(tag: String?) {
            bookingUnavailableDialog = null
        }
    }

    private fun showBookingUnavailableDialog() {
        dismissAllDialogs()
        // Like the confirmation dialog, this can be closed by back or by a touch outside.
        bookingUnavailableDialog = AlertDialogFragment.AlertDialogBuilder()
            .setTitle(resourceUtils.getString(R.string.booking_unavailable_alert_title))
            .setTitleGravity(Gravity.CENTER)
            .setSubtitle(resourceUtils.getString(R.string.booking_unavailable_alert_subtitle))
            .setSubtitleGravity(Gravity.CENTER)
            .setPositiveButtonText(resourceUtils.getString(R.string.booking_unavailable_alert_positive_button_text))
            .setPositiveButtonStyle(Style.PRIMARY)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setAnimationStyle(R.style.DialogFadeAnimationStyle)
            .build()
            ?.also {
                FragmentUtils.show(it, childFragmentManager, TAG_BOOKING_UNAVAILABLE_DIALOG)
            }
    }

    private fun showActivationProgressDialog() {
        dismissAllDialogs()
        // The result is stored only if newInstance returns a dialog. Because its tag is not
        // handled in onAttachFragment, it gets no listener and its reference is not cleared on
        // dismiss.
        progressDialog = ActivationProgressDialog.newInstance(R.string.rent_starting_progress_dialog_title)
            ?.also {
                FragmentUtils.show(it, childFragmentManager, TAG_ACTIVATION_PROGRESS_DIALOG)
            }
    }

    private fun showPaymentsScreen(paymentTypes: List<PaymentType>) {
        // Not kept in a field, so dismissAllDialogs does not close it.
        PaymentsFragment.newInstance(paymentTypes)
            .also {
                FragmentUtils.show(it, childFragmentManager, TAG_PAYMENTS_FRAGMENT)
            }
    }

    private fun showTermsOfUseDialog() {
        dismissAllDialogs()
        // Not cancelable by back or outside touch, so it stays until a button or the close icon is
        // used, or until a DismissTermsEvent arrives.
        termsOfUseDialog = AlertDialogFragment.AlertDialogBuilder()
            .setSubtitle(resourceUtils.getString(R.string.terms_of_use_dialog_title))
            .setShowCloseIcon(true)
            .setSubtitleGravity(Gravity.CENTER)
            .setPositiveButtonText(resourceUtils.getString(R.string.terms_of_use_dialog_accept))
            .setPositiveButtonStyle(Style.PRIMARY)
            .setNegativeButtonText(resourceUtils.getString(R.string.terms_of_use_dialog_read))
            .setNegativeButtonStyle(Style.SECONDARY)
            .setShowNegativeButton(false)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setAnimationStyle(R.style.DialogFadeAnimationStyle)
            .build()
            ?.also {
                FragmentUtils.show(it, childFragmentManager, TAG_TERMS_OF_USE_DIALOG)
            }
    }

    private fun dismissTermsDialog() {
        // The reference is cleared by the listener's onDismiss, not here.
        FileUtils.dismissDialog(termsOfUseDialog)
    }

    /**
     * Passes all four tracked references to FileUtils.dismissDialog, including any that are
     * currently null.
     */
    private fun dismissAllDialogs() {
        FileUtils.dismissDialog(confirmBookingDialog)
        FileUtils.dismissDialog(bookingUnavailableDialog)
        FileUtils.dismissDialog(progressDialog)
        FileUtils.dismissDialog(termsOfUseDialog)
    }

    private fun dismissProgressDialog() {
        FileUtils.dismissDialog(progressDialog)
    }

    /**
     * Every id here must exist in fragment_bs_scooter_activation. Otherwise a lateinit field stays
     * unset and later access throws.
     */
    private fun bindViews(view: View) {
        scooterModel = view.findViewById(R.id.scooter_model)
        scooterId = view.findViewById(R.id.scooter_id)
        scooterImage = view.findViewById(R.id.scooter_image)
        scooterBatteryCapacity = view.findViewById(R.id.battery_capacity)
        scooterBatteryImage = view.findViewById(R.id.battery_image)
        scooterDistance = view.findViewById(R.id.distance_value)
        scooterStartPrice = view.findViewById(R.id.start_price_value)
        scooterPricePerMinute = view.findViewById(R.id.price_next_value)
        activateButton = view.findViewById(R.id.activate_button)
        bookingButton = view.findViewById(R.id.booking_button)
        scooterInfoShimmerGroup = view.findViewById(R.id.scooter_info_shimmer_group)
        scooterModelShimmer = view.findViewById(R.id.scooter_model_shimmer)
        scooterInfoValuesGroup = view.findViewById(R.id.scooter_info_values_group)
        scooterCard = view.findViewById(R.id.scooter_info_card)
        bookingCard = view.findViewById(R.id.booking_card)
        paymentCard = view.findViewById(R.id.scooter_payment_card)
        paymentItem = view.findViewById(R.id.item_payment)
        paymentCardDescription = view.findViewById(R.id.payment_card_description)
        paymentItemShimmer = view.findViewById(R.id.payment_shimmer)
        bookingCardDescription = view.findViewById(R.id.booking_card_description)
    }

    private fun updatePaymentItem(viewState: ScooterActivationViewState) {
        // The shimmer runs only while the payment is loading and is stopped before the real row is
        // shown.
        when (val paymentState = viewState.paymentState) {
            is PaymentState.Loading -> {
                ViewUtils.setVisible(paymentItem, false)
                ViewUtils.setVisible(paymentItemShimmer, true)
                paymentItemShimmer.startShimmer()
            }
            is PaymentState.Loaded -> {
                ViewUtils.setVisible(paymentItemShimmer, false)
                paymentItemShimmer.stopShimmer()
                ViewUtils.setVisible(paymentItem, true)
                paymentItem.apply {
                    val paymentInfo = paymentState.paymentInfo
                    // The SBER_PAY type passes only the icon's URL to a dedicated setter. Every
                    // other type passes the whole icon object.
                    if (paymentInfo.paymentType == PaymentType.SBER_PAY) {
                        setLeftSberPayIcon(paymentInfo.icon.url)
                    } else {
                        setLeftIcon(paymentInfo.icon)
                    }
                    setTitle(paymentInfo.title)
                }
            }
        }
    }

    private fun updateScooterState(viewState: ScooterActivationViewState) {
        // Loading disables activation and hides the values, model, id, booking card and payment
        // card behind shimmers. Loaded reverses every one of these switches and then fills in the
        // data.
        when (viewState.scooterInfoState) {
            ScooterInfoState.Loading -> {
                activateButton.setState(State.LOADING)
                scooterBatteryImage.setLoading(true)
                ViewUtils.setVisible(scooterInfoShimmerGroup, true)
                ViewUtils.setVisible(scooterModelShimmer, true)
                ViewUtils.setGone(scooterInfoValuesGroup, true)
                ViewUtils.setGone(scooterModel, true)
                ViewUtils.setGone(scooterId, true)

                ViewUtils.setVisible(bookingCard, false)
                ViewUtils.setVisible(paymentCard, false)
            }
            is ScooterInfoState.Loaded -> {
                activateButton.setState(State.DEFAULT)
                scooterBatteryImage.setLoading(false)
                ViewUtils.setVisible(scooterInfoShimmerGroup, false)
                ViewUtils.setVisible(scooterModelShimmer, false)
                ViewUtils.setGone(scooterInfoValuesGroup, false)
                ViewUtils.setGone(scooterModel, false)
                ViewUtils.setGone(scooterId, false)

                ViewUtils.setVisible(bookingCard, true)
                ViewUtils.setVisible(paymentCard, true)

                // The is-check above smart-casts scooterInfoState, so scooterInfo can be read
                // here.
                bindScooterInfo(viewState.scooterInfoState.scooterInfo)
            }
        }
    }

    private fun bindScooterInfo(scooterInfo: ScooterInfo) {
        scooterModel.text = scooterInfo.model
        scooterId.text = scooterInfo.id
        // The same placeholder is shown while the image loads and if loading fails.
        picasso.load(scooterInfo.imageUrl)
            .placeholder(R.drawable.scooter_placeholder)
            .error(R.drawable.scooter_placeholder)
            .into(scooterImage)
        // Each number is formatted through a string resource, so units and layout come from the
        // resources, not from the code.
        scooterBatteryCapacity.text = resourceUtils.getString(R.string.scooter_booking_battery_capacity,
            scooterInfo.batteryCapacity)
        scooterBatteryImage.setBatteryLevel(scooterInfo.batteryLevel)
        scooterDistance.text = resourceUtils.getString(R.string.scooter_distance_km_format, scooterInfo.distance)
        scooterStartPrice.text = resourceUtils.getString(R.string.scooter_booking_start_price, scooterInfo.startPrice)
        scooterPricePerMinute.text = resourceUtils.getString(R.string.scooter_booking_price_per_minute,
            scooterInfo.pricePerMinute)
        // Descriptions go through setTextOrHide instead of setting the text directly.
        TextViewExtensions.setTextOrHide(paymentCardDescription, scooterInfo.paymentDescription)
        TextViewExtensions.setTextOrHide(bookingCardDescription, scooterInfo.bookingDescription)
    }

    private fun updateBookingButton(viewState: ScooterActivationViewState) {
        // LOADING changes only the state and keeps the previous title. Any other value leaves the
        // button as it was.
        when (viewState.bookingButtonState) {
            BookingButtonState.BOOK -> {
                bookingButton.setState(State.DEFAULT)
                bookingButton.setTitle(R.string.scooter_booking_book)
            }
            BookingButtonState.CANCEL -> {
                bookingButton.setState(State.DEFAULT)
                bookingButton.setTitle(R.string.scooter_booking_cancel)
            }
            BookingButtonState.LOADING -> {
                bookingButton.setState(State.LOADING)
            }
            else -> {
            }
        }
    }

    /**
     * Clicks go straight to view-model methods. The sheet callback waits for the first global
     * layout, because the parent container is looked up through view.parent. The peek height is
     * tied to the scooter card.
     */
    private fun setupListeners() {
        ViewUtils.setOnClick(activateButton, viewModel::onActivationButtonClick)

        ViewUtils.setOnClick(bookingButton, viewModel::onBookingButtonClick)

        ViewUtils.setOnClick(paymentItem, viewModel::onPaymentItemClick)

        // setupListeners runs from onViewCreated, so the view is already set here.
        view?.apply {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing the listener first means it runs only on the first layout pass.
                    // Without this, the callback would be added again on every layout.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    attachBottomSheetContainer(this@apply)
                }
            })
        }

        // Высота шторки считается по карточке самоката с добавлением отступа
        BottomSheetUtils.bindPeekHeight(scooterCard, view) { view, newOffset -> newOffset + peekMargin }
    }

    /**
     * Reads peekMarginProvider once, on first use inside the peek-height lambda. With a new offset
     * of 300 px and a margin of 16 px, for example, the peek height becomes 316 px.
     */
    private val peekMargin by peekMarginProvider

    /**
     * resolveTask shows the Google Pay sheet if needed, and the outcome arrives in
     * onActivityResult under GOOGLE_PAY_REQUEST_CODE.
     */
    private fun startGooglePay() {
        AutoResolveHelper.resolveTask(
            googlePayClient.loadPaymentData(googlePayUtils.getPaymentDataRequest()),
            requireActivity(),
            GOOGLE_PAY_REQUEST_CODE
        )
    }

    /**
     * Adds the callback only when the parent is a SimpleBottomSheetContainer. Otherwise the field
     * stays null, and onDestroyView has nothing to remove.
     */
    private fun attachBottomSheetContainer(view: View) {
        bottomSheetContainer = (view.parent as? SimpleBottomSheetContainer)?.also {
            it.addBottomSheetCallback(bottomSheetCallback)
        }
    }

    companion object {
        /**
         * Matched in onActivityResult to pick out the Google Pay result.
         */
        private const val GOOGLE_PAY_REQUEST_CODE = 34
        /**
         * The dialog tags are used both when showing each dialog and in onAttachFragment, so each
         * pair must stay equal.
         */
        private const val TAG_CONFIRM_BOOKING_DIALOG = "tag_confirm_booking_dialog"
        private const val TAG_BOOKING_UNAVAILABLE_DIALOG = "tag_booking_unavailable_dialog"
        private const val TAG_PAYMENTS_FRAGMENT = "tag_scooter_payments_fragment"
        private const val TAG_ACTIVATION_PROGRESS_DIALOG = "tag_activation_progress_dialog"
        private const val TAG_TERMS_OF_USE_DIALOG = "tag_terms_of_use_dialog"
    }
}
