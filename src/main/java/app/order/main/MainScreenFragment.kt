/*
 * Runs the main order screen as a fragment and acts as the view for OrderScreenPresenter, turning
 * its calls into dialogs, toasts, navigation and visibility changes. In onCreate it injects its
 * dependencies from the host MainActivity's component and builds the view model. onCreateView
 * binds the layout and wires the insets, bottom sheets and stubs; onViewCreated then attaches the
 * panels and finally the presenter. Every InfoDialogFragment goes through the single infoDialog
 * field under a fixed tag, and the click callbacks route back to the presenter by that tag. The
 * presenter's state is written to a reused bundle on each pause, saved with the instance state,
 * and handed back to the presenter when the view is created again.
 */
package app.order.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.zennomex.R
import com.zennomex.core.customtabs.WebViewLauncher
import com.zennomex.core.ui.mvvm.BaseCompositeViewModel
import com.zennomex.core.ui.mvvm.BaseViewModel
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import com.zennomex.feature.tariffs.presentation.view.CashbackView
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.mainfragment.menu.menubutton.view.MenuButtonView
import com.zennomex.presentation.main.mainfragment.veltedor.PaidCancellationArgs
import com.zennomex.presentation.main.mainfragment.root.viewmodel.MainViewModel
import com.zennomex.presentation.main.ordercounter.view.OrderCounterView
import com.zennomex.presentation.ordercanceled.OrderCanceledActivity
import com.zennomex.presentation.ordercanceled.OrderCanceledArgs
import com.zennomex.presentation.search.addresspicker.AddressPickerActivity
import com.zennomex.ui.view.TopContainerBehavior
import app.binding.MainFragmentBinding as ScreenBinding
import app.permission.PermissionRequester
import app.core.price.PriceFormatter
import utils.DialogUtils as DialogUtilsHelper
import app.core.resources.ResourceProvider
import app.core.resources.addFragment
import utils.DialogUtils.dismissDialog
import app.core.view.setVisibleState
import app.ui.insets.setInsetsListener
import app.delivery.MainBottomSheetController
import app.main.controller.MainControlsVisibilityController
import app.order.finished.OrderFinishedNavigator
import app.analytics.AppEventTracker
import screenstarter.AppScreenStarter
import navigation.FlowNavigator
import orders.panel.OrdersPanelController
import tooltip.TooltipManager
import ui.panelheight.PanelHeightTracker
import curtain.CurtainBackPressedHandler
import dialog.InfoDialogFragment
import cancelorder.CancelOrderDialogFragment
import app.order.source.UpdateSource as OrderSource
import javax.inject.Provider as ViewModelFactory
import app.core.ui.BaseViewModelFragment
import app.core.ui.SubstateBinder
import java.net.URI
import javax.inject.Inject
import timber.log.Timber
/**
 * Implements the presenter's view interface and also InfoDialogFragment.Listener, so every
 * InfoDialogFragment child reports its buttons, dismissal and back press to this fragment.
 */
class MainScreenFragment :
    BaseViewModelFragment<ScreenBinding>(),
    OrderScreenView, InfoDialogFragment.Listener {

    /**
     * Assigned in onCreate from viewModelFactory; reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var viewModel: BaseCompositeViewModel

        @Inject lateinit var viewModelFactory: ViewModelFactory<MainViewModel>

        /**
         * Binders keyed by substate class, handed to the base class through getRenderers.
         */
        @Inject lateinit var substateViewBinderMap: Map<Class<Any>, @JvmSuppressWildcards SubstateBinder<Any, ScreenBinding>>

        /**
         * Assigned in onCreateView; getBinding throws if it is called before the first view is
         * created.
         */
        lateinit var viewBinding: ScreenBinding

        override fun getRenderers() = substateViewBinderMap

        override fun getBinding() = viewBinding

        /**
         * Filled from the saved instance state in onViewCreated and passed to
         * presenter.attachView. It stays null on a fresh start. Nothing resets it, so a later view
         * creation without saved state passes the previous bundle again.
         */
        private var savedPresenterState: Bundle? = null
        /**
         * Kept so that showMessage can cancel the toast still on screen before it shows the next
         * one.
         */
        private var toast: Toast? = null
        private var topLayoutsContainer: View? = null
        private var menuButton: MenuButtonView? = null

        /**
         * Inflated once per created view in onCreateView; the cashback_item view is looked up
         * after that.
         */
        private var cashbackViewStub: ViewStub? = null

        private var subscriptionCarViewStub: ViewStub? = null

        /**
         * Passed to scheduledOrderPanelController in onViewCreated, but only when the layout
         * contains it.
         */
        private var scheduledOrderPanel: View? = null

        /**
         * Set in onCreateView and handed, together with orderCounterView, to ordersPanelController
         * in onViewCreated.
         */
        private lateinit var ordersContainer: View
        private lateinit var orderCounterView: OrderCounterView
        /**
         * The one InfoDialogFragment this class tracks. Each show method dismisses it before
         * replacing it, and the tag checks through isDialogTag decide which dialog it currently
         * is. onDialogDismissed clears it, and onAttachFragment adopts a dialog restored by the
         * fragment manager.
         */
        private var infoDialog: InfoDialogFragment? = null

        /**
         * Stays null if the layout has no cashback_item after the stub is inflated; the setters
         * that use it then do nothing.
         */
        private var cashbackItem: CashbackView? = null

        /**
         * Shown or hidden by setBottomPanelVisible; its click calls presenter.hideDriverInfo.
         */
        private var subscriptionCar: View? = null

        private var scooterBottomSheetsContainer: CoordinatorLayout? = null

        /**
         * attachView runs in onViewCreated and detachView in onDestroyView; the dialog callbacks
         * and click listeners forward to it.
         */
        @Inject
        lateinit var presenter: OrderScreenPresenter

        @Inject lateinit var appScreenStarter: AppScreenStarter

        /**
         * Receives the child fragment manager in onCreate and the root coordinator in
         * onCreateView. It also gets the back press and the window insets.
         */
        @Inject lateinit var bottomSheetController: MainBottomSheetController

        @Inject lateinit var mainControlsVisibilityController: MainControlsVisibilityController


        /**
         * Given the scheduled order panel view in onViewCreated, when that view exists.
         */
        @Inject
        lateinit var scheduledOrderPanelController: PanelHeightTracker

        @Inject lateinit var priceFormat: PriceFormatter

        @Inject lateinit var resourceUtils: ResourceProvider

        @Inject lateinit var featureRouter: FlowNavigator

        /**
         * Attached to the orders container and counter in onViewCreated and detached in
         * onDestroyView.
         */
        @Inject lateinit var ordersPanelController: OrdersPanelController

        /**
         * Every tooltip it shows is dismissed when the view is destroyed.
         */
        @Inject lateinit var tooltipManager: TooltipManager

        @Inject lateinit var analytics: AppEventTracker

        @Inject lateinit var orderFinishedLauncher: OrderFinishedNavigator


        /**
         * Gets the first chance at a back press in onBackPressed.
         */
        @Inject lateinit var curtainBackPressedHandler: CurtainBackPressedHandler

    private val permissionRequester = PermissionRequester.createForFragment(this)

    /**
     * Reused snapshot of the presenter state. It is refilled on each onPause and stored under
     * KEY_SAVED_PRESENTER_STATE in onSaveInstanceState, which runs after onPause.
     */
    private val presenterStateBundle: Bundle = Bundle()

        /**
         * This is not an override, so it runs only when another class calls it. The two handlers
         * are asked in order, and the first one that returns true ends the call.
         */
        fun onBackPressed() {
            // Curtains and the bottom sheet get the back press first; otherwise the presenter handles it.
            if (curtainBackPressedHandler.handleBackPressed()) return
            if (bottomSheetController.handleBackPressed()) return
            return presenter.onResume()
        }

        /**
         * Returns the same instance as viewModel.
         */
        override fun getViewModel2(): BaseCompositeViewModel = viewModel

        /**
         * Dismisses the current dialog, then builds the deaf-mute alert from string resources and
         * shows it under DIALOG_TAG_DRIVER_DEAF_MUTE. That tag has no branch in the click
         * handlers, so its buttons only log.
         */
        override fun clearMap() {
            DialogUtilsHelper.dismissSafely(infoDialog)
            // The dismissal comes before the activity check, so while the fragment is detached the
            // call only removes the old dialog.
            activity ?: return
            infoDialog =
                InfoDialogFragment.Builder()
                    .setTitle(resourceUtils.getString(R.string.alerts_driver_deaf_mute_title))
                    .setDescription(resourceUtils.getString(R.string.alerts_driver_deaf_mute_subtitle))
                    .setPositiveButtonText(resourceUtils.getString(R.string.actions_understand))
                    .setCancelable(true)
                    .setAnimationStyle(R.style.DialogFadeAnimationStyle)
                    .build()
            infoDialog?.showSafely(
                childFragmentManager,
                DIALOG_TAG_DRIVER_DEAF_MUTE
            )
        }

        override fun setProgressVisible(visible: Boolean) {
            // Acts only on the dialog from showPositiveNegativeDialog. For example, visible=true
            // sets the positive button to LOADING and the negative one to DISABLED, and false sets
            // both to DEFAULT. With any other dialog, or none, nothing happens.
            if (!infoDialog.isDialogTag(DIALOG_TAG_DRIVER_ACCELERATION_OFFER)) return
            infoDialog?.setPositiveButtonState(
                if (visible) ButtonComponent.ButtonState.LOADING else ButtonComponent.ButtonState.DEFAULT
            )
            infoDialog?.setNegativeButtonState(
                if (visible) ButtonComponent.ButtonState.DISABLED else ButtonComponent.ButtonState.DEFAULT
            )
        }

        override fun setButtonsEnabled(enabled: Boolean) {
            // Acts only on the dialog from showConfirmDialog: enabled=true sets the positive
            // button to LOADING and the negative one to DISABLED, and false sets both back to
            // DEFAULT.
            if (infoDialog.isDialogTag(DIALOG_TAG_ACCELERATION_2_OFFER)) {
                infoDialog?.setPositiveButtonState(
                    if (enabled) ButtonComponent.ButtonState.LOADING else ButtonComponent.ButtonState.DEFAULT
                )
                infoDialog?.setNegativeButtonState(
                    if (enabled) ButtonComponent.ButtonState.DISABLED else ButtonComponent.ButtonState.DEFAULT
                )
            }
        }

        /**
         * Routes the positive button by dialog tag. The tags for drivers busy, deaf mute, better
         * car class, order creation error and delayed refund have no branch and only log. The
         * CANCEL_ORDER_DIALOG branch is reached only by the InfoDialogFragment from
         * showAutoDismissDialog, because the CancelOrderDialogFragment with the same tag reports
         * through CancelOrderDialogListener.
         */
        override fun onPositiveClick(tag: String?) {
            Timber.d("Info dialog (tag=%s) callback: POSITIVE", tag)
            when (tag) {
                DIALOG_TAG_DRIVER_ACCELERATION_OFFER -> presenter.requestLocationPermission()
                DIALOG_TAG_ACCELERATION_2_OFFER -> presenter.showTripDetails()
                DIALOG_TAG_ALERT_NOTIFICATION -> presenter.showRating()
                DIALOG_TAG_CANCEL_ORDER_DIALOG_FOR_LONG_WAIT -> presenter.showMenu()
                DIALOG_TAG_CANCEL_ORDER_DIALOG -> presenter.resetOrderState()
                DIALOG_TAG_USER_LICENCE_ACCEPT -> presenter.showWaitingForDriver()
            }
        }

        override fun onNeutralClick(tag: String?) {
            Timber.d("Info dialog (tag=%s) callback: NEUTRAL", tag)
        }

        /**
         * Routes the negative button by tag. The auto-dismiss dialog (CANCEL_ORDER_DIALOG) has no
         * branch here, so its negative button only logs.
         */
        override fun onNegativeClick(tag: String?) {
            Timber.d("Info dialog (tag=%s) callback: NEGATIVE", tag)
            when (tag) {
                DIALOG_TAG_DRIVER_ACCELERATION_OFFER -> presenter.showSearchAddress()
                DIALOG_TAG_ALERT_NOTIFICATION -> presenter.showPromo()
                DIALOG_TAG_ACCELERATION_2_OFFER -> presenter.showSupportChat()
                DIALOG_TAG_CANCEL_ORDER_DIALOG_FOR_LONG_WAIT -> presenter.showEmergencyDialog()
                DIALOG_TAG_USER_LICENCE_ACCEPT -> presenter.onDriverArrived()
            }
        }

        /**
         * Runs for every tracked dialog's dismissal. Two tags also call the presenter: the
         * auto-dismiss dialog leads to showRateDriver, and the delayed-refund dialog from
         * showPrice leads to onOrderCancelled.
         */
        override fun onDialogDismissed(tag: String?) {
            Timber.d("Info dialog (tag=%s) callback: DISMISS", tag)
            // Cleared before the presenter call below. If that call shows another dialog through
            // this view, the new reference assigned there is kept and not wiped afterwards.
            infoDialog = null
            when (tag) {
                DIALOG_TAG_CANCEL_ORDER_DIALOG -> presenter.showRateDriver()
                DIALOG_TAG_DELAYED_REFUND -> presenter.onOrderCancelled()
            }
        }

        /**
         * A back press on a dialog only logs; it makes no presenter call.
         */
        override fun onDialogCancelled(tag: String?) {
            Timber.d("Info dialog (tag=%s) callback: BACK", tag)
        }

        /**
         * Returns without showing anything when detached. The toast uses the application context,
         * so it keeps no reference to the activity.
         */
        override fun showMessage(message: String) {
            val context = activity ?: return
            // Cancelling first makes the new message replace the one on screen, so it does not
            // wait behind it in the toast queue.
            toast?.cancel()
            toast = Toast.makeText(
                context.applicationContext,
                message,
                Toast.LENGTH_LONG
            )
            toast?.show()
        }

        /**
         * Shows a single confirm button under DIALOG_TAG_ORDER_CREATION_ERROR. The dialog closes
         * on back or an outside touch, and its button has no presenter branch.
         */
        override fun showInfoMessage(message: String) {
            DialogUtilsHelper.dismissSafely(infoDialog)
            activity ?: return
            infoDialog =
                InfoDialogFragment.Builder()
                    .setDescription(message)
                    .setPositiveButtonText(
                        resourceUtils.getString(R.string.common_confirm)
                    )
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setAnimationStyle(R.style.DialogFadeAnimationStyle)
                    .build()
            infoDialog?.showSafely(
                childFragmentManager,
                DIALOG_TAG_ORDER_CREATION_ERROR
            )
        }

        /**
         * onAttach requires the host activity to implement this, and navigateBack forwards to
         * it.
         */
        interface BackPressable {
            fun onBackPressed2()
        }

        /**
         * Does nothing once the fragment is detached, because activity is then null.
         */
        override fun navigateBack() {
            activity?.let { (it as? BackPressable)?.onBackPressed2() }
        }

        override fun openUrl(url: String, title: String) {
            WebViewLauncher.openCustomTabFromFragment(this, url, title, false)
        }

        /**
         * The image and the description are optional: a null imageId adds no image, and a null or
         * empty description is left out. The dialog uses DIALOG_TAG_DRIVERS_BUSY, whose button has
         * no presenter branch.
         */
        override fun showInfoDialogWithImage(
            title: String?,
            description: String?,
            imageId: Int?,
            buttonText: String
        ) {
            DialogUtilsHelper.dismissSafely(infoDialog)
            activity ?: return
            val builder =
                InfoDialogFragment.Builder()
                    .setTitle(title)
                    .setPositiveButtonText(buttonText)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .setAnimationStyle(R.style.DialogFadeAnimationStyle)

            if (imageId != null) {
                (builder as InfoDialogFragment.Builder).setImageResourceId(imageId)
            }

            if (!description.isNullOrEmpty()) {
                (builder as InfoDialogFragment.Builder).setDescription(description)
            }

            infoDialog = builder.build()
            infoDialog?.showSafely(
                childFragmentManager,
                DIALOG_TAG_DRIVERS_BUSY
            )
        }

        /**
         * Cancel and outside touch are both turned off, so this offer waits for a button. A null
         * positive text becomes an empty label. Positive calls requestLocationPermission and
         * negative calls showSearchAddress. setProgressVisible and showLoading act only on this
         * dialog.
         */
        override fun showPositiveNegativeDialog(
            title: String?,
            description: String?,
            positiveButtonText: String?,
            negativeButtonText: String?
        ) {
            DialogUtilsHelper.dismissSafely(infoDialog)
            activity ?: return
            infoDialog =
                InfoDialogFragment.Builder()
                    .setTitle(title)
                    .setDescription(description)
                    .setPositiveButtonText(positiveButtonText.orEmpty())
                    .setNegativeButtonText(negativeButtonText)
                    .setClosableByClick(false)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setAnimationStyle(R.style.DialogFadeAnimationStyle)
                    .build()
            infoDialog?.showSafely(
                childFragmentManager,
                DIALOG_TAG_DRIVER_ACCELERATION_OFFER
            )
        }

        /**
         * The delay in milliseconds goes to setDismissDelayMillis. A null iconId adds no image, an
         * empty description is left out, and a null continue text becomes an empty positive label.
         * The shared CANCEL_ORDER_DIALOG tag makes its positive button call resetOrderState and
         * its dismissal call showRateDriver.
         */
        override fun showAutoDismissDialog(
            title: String,
            description: String,
            continueButtonText: String?,
            cancelButtonText: String?,
            delay: Long,
            iconId: Int?
        ) {
            DialogUtilsHelper.dismissSafely(infoDialog)
            activity ?: return
            val builder =
                InfoDialogFragment.Builder()
                    .setTitle(title)
                    .setPositiveButtonText(continueButtonText.orEmpty())
                    .setNegativeButtonText(cancelButtonText)
                    .setDismissDelayMillis(delay)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .setAnimationStyle(R.style.DialogFadeAnimationStyle)

            if (iconId != null) {
                (builder as InfoDialogFragment.Builder).setImageResourceId(iconId)
            }
            if (description.isNotEmpty()) {
                (builder as InfoDialogFragment.Builder).setDescription(description)
            }
            infoDialog = builder.build()
            infoDialog?.showSafely(
                childFragmentManager,
                DIALOG_TAG_CANCEL_ORDER_DIALOG
            )
        }

        /**
         * Cannot be cancelled by back or an outside touch. Positive calls showTripDetails and
         * negative calls showSupportChat. setButtonsEnabled and showDefaultState act only on this
         * dialog.
         */
        override fun showConfirmDialog(
            title: String,
            description: String,
            positiveButtonText: String,
            negativeButtonText: String
        ) {
            DialogUtilsHelper.dismissSafely(infoDialog)
            activity ?: return
            infoDialog =
                InfoDialogFragment.Builder()
                    .setTitle(title)
                    .setDescription(description)
                    .setPositiveButtonText(positiveButtonText)
                    .setNegativeButtonText(negativeButtonText)
                    .setClosableByClick(false)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setAnimationStyle(R.style.DialogFadeAnimationStyle)
                    .build()
            infoDialog?.showSafely(
                childFragmentManager,
                DIALOG_TAG_ACCELERATION_2_OFFER
            )
        }

        /**
         * Dismisses the current dialog only when it is the one from showConfirmDialog; otherwise
         * it does nothing.
         */
        override fun showDefaultState() {
            if (infoDialog.isDialogTag(DIALOG_TAG_ACCELERATION_2_OFFER)) {
                DialogUtilsHelper.dismissSafely(infoDialog)
            }
        }

        /**
         * Dismisses the current dialog only when it is the one from showPositiveNegativeDialog.
         */
        override fun showLoading() {
            if (infoDialog.isDialogTag(DIALOG_TAG_DRIVER_ACCELERATION_OFFER)) {
                DialogUtilsHelper.dismissSafely(infoDialog)
            }
        }

        /**
         * Unlike the other show methods, this one has no activity check and uses dismissDialog and
         * addFragment in place of dismissSafely and showSafely. The price is formatted for cityId
         * and inserted into the refund subtitle. Dismissing this dialog calls
         * presenter.onOrderCancelled.
         */
        override fun showPrice(price: Int, cityId: Int) {
            dismissDialog(infoDialog)
            val title = resourceUtils.getString(R.string.alerts_delayed_refund_title)
            val description = resourceUtils.getString(
                R.string.alerts_delayed_refund_subtitle,
                priceFormat.formatPriceForCurrency(price, cityId)
            )
            val confirm = resourceUtils.getString(R.string.common_good)

            infoDialog =
                InfoDialogFragment.Builder()
                    .setPositiveButtonType(ButtonComponent.ButtonType.PRIMARY)
                    .setTitle(title)
                    .setDescription(description)
                    .setPositiveButtonText(confirm)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setAnimationStyle(R.style.DialogFadeAnimationStyle)
                    .build()

            infoDialog?.addFragment(
                childFragmentManager,
                DIALOG_TAG_DELAYED_REFUND
            )
        }

        /**
         * Each call adds a new fragment. Nothing here dismisses a CancelOrderDialogFragment shown
         * earlier.
         */
        override fun showCancelOrContinueDialog(
            title: String,
            description: String,
            cancelOrderButtonText: String?,
            continueOrderButtonText: String?
        ) {
            // Uses the same DIALOG_TAG_CANCEL_ORDER_DIALOG as showAutoDismissDialog, but it is not
            // stored in infoDialog. Its listener comes from registerChildFragmentCallback, not
            // from here.
            CancelOrderDialogFragment.Builder()
                .setTitle(title)
                .setDescription(description)
                .setCancelButtonText(cancelOrderButtonText)
                .setContinueButtonText(continueOrderButtonText)
                .build()
                .show(childFragmentManager, DIALOG_TAG_CANCEL_ORDER_DIALOG)
        }

        /**
         * Does nothing without a view. A ViewStub is removed from its parent when it is inflated,
         * so each stub can be inflated once per created view.
         */
        override fun showNoDriversDialog() {
            val view = view ?: return
            view.findViewById<ViewStub>(R.id.inflate_main_curtain).inflate()
            view.findViewById<ViewStub>(R.id.inflate_modal_curtains).inflate()
        }

        /**
         * Shows the higher-class offer with its image scaled FIT_CENTER under
         * DIALOG_TAG_BETTER_CAR_CLASS. Back closes it, an outside touch does not, and its button
         * has no presenter branch.
         */
        override fun hideProgress() {
            DialogUtilsHelper.dismissSafely(infoDialog)
            activity ?: return
            infoDialog =
                InfoDialogFragment.Builder()
                    .setTitle(
                        resourceUtils.getString(R.string.alerts_high_class_title)
                    )
                    .setDescription(resourceUtils.getString(R.string.alerts_high_class_subtitle))
                    .setPositiveButtonText(
                        resourceUtils.getString(R.string.alerts_high_class_continue_button_title)
                    )
                    .setImageResourceId(R.drawable.ic_higher_class_offer)
                    .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .setAnimationStyle(R.style.DialogFadeAnimationStyle)
                    .build()
            infoDialog?.showSafely(
                childFragmentManager,
                DIALOG_TAG_BETTER_CAR_CLASS
            )
        }

        /**
         * cancelButtonText labels the positive button, which calls showMenu, and
         * continueButtonText labels the negative button, which calls showEmergencyDialog. This
         * dialog slides up from the bottom, while the other dialogs fade.
         */
        override fun showVideoDialog(
            title: String,
            description: String,
            continueButtonText: String?,
            cancelButtonText: String?,
            videoUri: URI,
            imageResId: Int?
        ) {
            DialogUtilsHelper.dismissSafely(infoDialog)
            activity ?: return
            // For example, an empty description centres the title, and any text in the description
            // aligns the title to the start.
            val titleGravity =
                if (description.isNullOrEmpty()) {
                    Gravity.CENTER
                } else {
                    Gravity.START
                }
            val builder =
                InfoDialogFragment.Builder()
                    .setTitle(title)
                    .setDescription(description)
                    .setTitleGravity(titleGravity)
                    .setPositiveButtonText(cancelButtonText.orEmpty())
                    .setNegativeButtonText(continueButtonText)
                    .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                    .setVideoUri(videoUri)
                    .setImageResourceId(imageResId)
            builder.setCancelable(true)
            builder.setCanceledOnTouchOutside(false)
            builder.setAnimationStyle(R.style.DialogBottomSlideAnimationStyle)
            infoDialog = builder.build()
            infoDialog?.showSafely(
                childFragmentManager,
                DIALOG_TAG_CANCEL_ORDER_DIALOG_FOR_LONG_WAIT
            )
        }

        override fun openPaidCancellation(args: PaidCancellationArgs) {
            bottomSheetController.showPaidCancellationDialog(args)
        }

        /**
         * Starts the address picker only while the fragment is attached.
         */
        override fun openAddressSearch(args: SearchAddressArgs, startFromMap: Boolean) {
            val context = activity ?: return
            startActivity(
                AddressPickerActivity.createIntent(
                    context,
                    args,
                    startFromMap
                )
            )
        }

        /**
         * Only a MainActivity host can start the intent. Any other host, or none, makes the call
         * do nothing.
         */
        override fun openOrderCanceled(args: OrderCanceledArgs) {
            val context = activity as? MainActivity ?: return
            context.startIntentOrDefer(OrderCanceledActivity.createIntent(context, args))
        }

        /**
         * A RESULT_OK for request codes 6 or 19 goes to the matching presenter method. Other
         * results for those two codes are dropped, and any other code goes to super.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            when (requestCode) {
                6 -> if (resultCode == Activity.RESULT_OK) presenter.onResultOkForRequest6()
                19 -> if (resultCode == Activity.RESULT_OK) presenter.onResultOkForRequest19()
                else -> super.onActivityResult(requestCode, resultCode, data)
            }
        }

        /**
         * error() throws IllegalStateException when the host does not implement BackPressable, so
         * navigateBack can rely on the cast. The listener is registered here, before onCreate
         * restores the child fragments, so restored cancel dialogs get their listener too.
         */
        override fun onAttach(context: Context) {
            super.onAttach(context)
            if (activity !is BackPressable) {
                error("Activity should implements BackPressable!")
            }
            registerChildFragmentCallback()
        }

        /**
         * Every InfoDialogFragment child is given this fragment as its listener. A dialog attached
         * while infoDialog is already set gets the listener but is not tracked.
         */
        override fun onAttachFragment(childFragment: Fragment) {
            super.onAttachFragment(childFragment)
            if (childFragment is InfoDialogFragment) {
                childFragment.setListener(this)
                // A restored dialog may be attached before infoDialog has been assigned.
                if (infoDialog == null) {
                    infoDialog = childFragment
                }
            }
        }

        /**
         * Injection must come before viewModelFactory.get and before any use of an injected field.
         * requireActivity throws when detached, and the cast throws when the host is not a
         * MainActivity.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            (requireActivity() as MainActivity).mainScreenComponent.inject(this)
            viewModel = viewModelFactory.get()
            bottomSheetController.setFragmentManager(childFragmentManager)
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            // A fresh binding is made for each view creation; getBinding returns the latest one.
            viewBinding = ScreenBinding.inflate(inflater, container, false)
            val view = viewBinding.root

            // The coordinator is bound before any bottom sheet can be shown.
            bottomSheetController.bindRootLayout(view.findViewById(R.id.coordinator_layout))

            topLayoutsContainer = view.findViewById(R.id.top_layouts_container)
            scheduledOrderPanel = view.findViewById(R.id.scheduled_order_panel_layout)
            ordersContainer = view.findViewById(R.id.orders_container)
            orderCounterView = view.findViewById(R.id.order_counter)
            menuButton = view.findViewById(R.id.menu_button)

            scooterBottomSheetsContainer = view.findViewById(R.id.scooter_bottom_sheets_container)

            cashbackViewStub = view.findViewById(R.id.cashback_view_stub)
            subscriptionCarViewStub = view.findViewById(R.id.subscription_car_view_stub)

            // Only the status-bar top inset is used. For example, with a 24 px status bar the
            // container's behavior receives 24 and its top margin becomes 24. The full insets
            // still go to the bottom sheet controller. The casts allow null but throw if the
            // params or the behavior are of another type.
            view.setInsetsListener { _, insets ->

                val insetStart = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                val topLayoutsContainerParams = topLayoutsContainer
                    ?.layoutParams as CoordinatorLayout.LayoutParams?
                (topLayoutsContainerParams?.behavior as TopContainerBehavior?)?.setTopWindowInset(insetStart)
                topLayoutsContainer?.applyTopMargin(insetStart)
                bottomSheetController.applyWindowInsets(insets)
            }

            // The stubs are inflated before cashback_item and subscription_car are looked up,
            // because a stub's layout is not in the hierarchy until it is inflated.
            inflateCashbackStub()

            // Clicking the cashback item calls presenter.showDriverNotFound.
            cashbackItem =
                view.findViewById<CashbackView>(R.id.cashback_item)
                    ?.apply { setOnClickListener { presenter.showDriverNotFound() } }

            inflateSubscriptionCarStub()

            subscriptionCar =
                view.findViewById<View>(R.id.subscription_car)
                    ?.also { it.setOnClickListener { presenter.hideDriverInfo() } }

            onViewsInflated()

            return view
        }

        private fun inflateCashbackStub() {
            cashbackViewStub?.inflate()
        }

        private fun inflateSubscriptionCarStub() {
            subscriptionCarViewStub?.inflate()
        }

        /**
         * Throws ClassCastException when the parent's params do not support margins. Setting
         * layoutParams again makes the view lay out with the new margin.
         */
        private fun View.applyTopMargin(topMargin: Int) {
            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = topMargin
            layoutParams = params
        }

        private fun registerChildFragmentCallback() {
            // Runs for each CancelOrderDialogFragment attached to this child manager, including
            // those recreated after a restore, and gives it a listener bound to this fragment.
            childFragmentManager.addFragmentOnAttachListener { _, f ->
                if (f is CancelOrderDialogFragment) {
                    f.setListener(CancelOrderDialogListener(f, this))
                }
            }
        }

        /**
         * Both callbacks check the fragment's tag, so a cancel dialog added under any other tag is
         * ignored. Confirming calls onRefresh and cancelling calls resetOrderState.
         */
        class CancelOrderDialogListener(
            private val fragment: Fragment,
            private val screen: MainScreenFragment
        ) : CancelOrderDialogFragment.Listener {
            override fun onConfirmed() {
                if (DIALOG_TAG_CANCEL_ORDER_DIALOG == fragment.tag) {
                    screen.presenter.onRefresh()
                }
            }

            override fun onCancelled() {
                if (DIALOG_TAG_CANCEL_ORDER_DIALOG == fragment.tag) {
                    screen.presenter.resetOrderState()
                }
            }
        }

        protected fun savePresenterState(bundle: Bundle) = presenter.saveState(bundle)

        private fun onViewsInflated() {}

        /**
         * The presenter is told about the pause before its state is captured.
         */
        override fun onPause() {
            presenter.onViewPaused()
            with(presenterStateBundle) {
                // Clearing first removes keys from an earlier pause that the presenter no longer
                // writes.
                clear()
                savePresenterState(this)
            }
            super.onPause()
        }

        /**
         * Writes the snapshot taken in the last onPause; the presenter is not asked again here.
         */
        override fun onSaveInstanceState(outState: Bundle) {
            outState.putBundle(KEY_SAVED_PRESENTER_STATE, presenterStateBundle)
            super.onSaveInstanceState(outState)
        }

        /**
         * The saved bundle is read before presenter.attachView so the presenter receives it.
         * requestApplyInsets makes the inset listener from onCreateView run for this view.
         * attachView runs last, after both panels are wired, so any view call the presenter makes
         * while attaching finds them in place.
         */
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            if (savedInstanceState != null) {
                savedPresenterState = savedInstanceState.getBundle(KEY_SAVED_PRESENTER_STATE)
            }
            ViewCompat.requestApplyInsets(view)
            subscribe()
            ordersPanelController.attach(ordersContainer, orderCounterView)
            scheduledOrderPanel?.let(scheduledOrderPanelController::setPanel)
            presenter.attachView(this, savedPresenterState)
        }

        override fun showOrderSource(orderSource: OrderSource) {
            val context = activity ?: return
            featureRouter.openFromSource(context, orderSource)
        }

        override fun onStart() {
            super.onStart()
            presenter.onDetach()
        }

        override fun onResume() {
            super.onResume()
            // Runs on every resume, including a return from another activity.
            presenter.showPromoBanner()
        }

        override fun onStop() {
            presenter.attachView(this)
            super.onStop()
        }

        /**
         * Tooltips and the orders panel are released before the presenter detaches, which undoes
         * the setup from onViewCreated.
         */
        override fun onDestroyView() {
            tooltipManager.dismissAll()
            ordersPanelController.detach()
            presenter.detachView(this)
            super.onDestroyView()
        }

    /**
     * Null-safe: does nothing when the layout has no cashback item.
     */
    override fun setRouteVisible(visible: Boolean) {
        cashbackItem?.setVisibleState(visible)
    }

    public override fun setBottomPanelVisible(visible: Boolean) {
        subscriptionCar?.setVisibleState(visible)
    }

    override fun setCashbackValue(value: String) {
        cashbackItem?.setCashbackValue(value)
    }

    /**
     * The finished screen is opened before the presenter is told. When the host is not a
     * MainActivity, neither step runs.
     */
    override fun showOrderFinished(data: OrderFinishedData) {
        val activity = activity as? MainActivity ?: return
        orderFinishedLauncher.open(activity, data)
        presenter.showFinishedOrder(data)
    }

    /**
     * Each tag identifies which show method built the current dialog. CANCEL_ORDER_DIALOG is
     * shared by the InfoDialogFragment from showAutoDismissDialog and by the
     * CancelOrderDialogFragment, whose callbacks take separate paths.
     */
    companion object Companion {
        private const val DIALOG_TAG_CANCEL_ORDER_DIALOG = "tag_cancel_order_dialog"
        private const val DIALOG_TAG_ACCELERATION_2_OFFER = "tag_acceleration_2_offer_dialog"
        private const val DIALOG_TAG_DRIVER_ACCELERATION_OFFER =
            "tag_driver_acceleration_offer_dialog"
        private const val DIALOG_TAG_DRIVER_DEAF_MUTE =
            "tag_driver_deaf_mute_dialog"
        private const val DIALOG_TAG_ALERT_NOTIFICATION =
            "tag_alert_notification_dialog"
        private const val DIALOG_TAG_CANCEL_ORDER_DIALOG_FOR_LONG_WAIT =
            "tag_cancel_order_dialog_for_long_wait"
        private const val DIALOG_TAG_DELAYED_REFUND =
            "tag_delayed_refund_dialog"
        private const val DIALOG_TAG_USER_LICENCE_ACCEPT = "tag_user_licence_accept_dialog"

        private const val DIALOG_TAG_BETTER_CAR_CLASS =
            "tag_better_car_class_dialog"
        private const val DIALOG_TAG_ORDER_CREATION_ERROR =
            "tag_order_creation_error_dialog"

        private const val DIALOG_TAG_DRIVERS_BUSY =
            "tag_drivers_busy_dialog"

        /**
         * Returns false for null. Fragment.tag is the tag the dialog was added with, so this check
         * tells which show method produced the tracked dialog.
         */
        private fun InfoDialogFragment?.isDialogTag(tag: String) =
            this != null && this.tag == tag

        /**
         * Key for the presenter snapshot inside the fragment's saved instance state.
         */
        private const val KEY_SAVED_PRESENTER_STATE = "key_saved_presenter_state"
    }
}
