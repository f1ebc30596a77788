/*
 * Shows the post-order screen as a bottom sheet that back and outside taps cannot dismiss: final
 * price, an optional callout, tip selection cards, an about-trip block and a next button, all
 * redrawn from each OrderFinishState the view model renders. User actions are forwarded as calls
 * on OrderFinishViewModel: clicks, tip selection, dialog buttons, activity results and hiding the
 * sheet. One-off ViewEvents come back through handleEvent to show toasts, dialogs or the overlay.
 * Dependencies are injected in onAttach, which must happen before viewModel is first read, because
 * the view model's factory comes from the injected OrderFinishView. Bindings are created in
 * onCreateView and wired in onViewCreated. The tips error dialog reference is kept between event
 * handlers and dialog callbacks.
 */
package feature.rating.comment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.core.mvp.DialogTheme
import app.core.mvp.IconResources
import utils.DialogUtils
import app.core.resources.withArgs
import app.core.ui.BaseMvvmBottomSheet
import app.core.ui.ViewEvent
import app.core.ui.toSavedStateViewModelFactory
import app.core.view.setVisibleState
import app.core.view.showShortToastText
import app.designsystem.BackgroundDrawables
import com.zennomex.feature.donation.data.entity.DonationData as DonationItem
import coupon.factory.OrderFinishUiEntity
import app.settings.AppPreferences
import app.strings.R as StringsR
import app.ui.insets.imeInsets
import app.ui.insets.setInsetsListener
import app.ui.selectioncard.SelectionCardItemModel
import com.zennomex.core.util.NullContextException
import com.zennomex.designsystem.other.CallOutComponent
import com.zennomex.designsystem.selectioncards.SelectionCardsComponent
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import rating.di.RatingComponentProvider
import com.zennomex.feature.rating.presentation.mvvm.orderfinish.OrderFinishViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dialog.InfoDialogFragment
import feature.rating.R
import app.databinding.ConstraintLayoutBinding as BlockBinding
import app.databinding.NestedScrollLayoutBinding as OrderFinishTipsBinding
import feature.rating.orderfinish.ActivityCancelledEvent
import feature.rating.orderfinish.BitmapHolder
import feature.rating.orderfinish.DefaultState
import feature.rating.orderfinish.EmptyState
import feature.rating.orderfinish.LoadingState
import feature.rating.orderfinish.NextButtonState
import feature.rating.orderfinish.OrderFinishState
import feature.rating.orderfinish.OrderFinishView
import feature.rating.orderfinish.TextState
import feature.rating.orderfinish.TipsErrorEvent
import javax.inject.Inject
import overlay.AnimationOverlay
import app.di3.getFragmentProviders
import rating.di.RatingDependencies

class OrderFinishTipsFragment :
    BaseMvvmBottomSheet<OrderFinishState>(),
    View.OnClickListener,
    InfoDialogFragment.Listener {

    companion object {
        /**
         * Builds the fragment with both entities stored in its arguments under fixed keys. The
         * whole arguments bundle is handed to the view model factory when viewModel is first read.
         */
        fun newInstance(
            orderFinishedData: OrderFinishedData,
            orderFinishEntity: OrderFinishEntity
        ): BottomSheetDialogFragment = OrderFinishTipsFragment().withArgs {
            putParcelable("tips_view_model_order_finish_data_arg_key", orderFinishedData)
            putParcelable("tips_view_model_order_finish_entity_arg_key", orderFinishEntity)
        }
    }

    /**
     * The injected OrderFinishView is used only as the source of the view model factory.
     */
    @Inject
    lateinit var viewModelFactory: OrderFinishView
    @Inject
    lateinit var appPrefs: AppPreferences

    private lateinit var viewBinding: OrderFinishTipsBinding
    private lateinit var citybonusByWaitingViewBinding: BlockBinding
    private lateinit var donationViewBinding: BlockBinding
    private lateinit var aboutTripViewBinding: BlockBinding

    // Нужен для того, чтобы закрыть или обновить шторку с ошибкой на чаевых
    private var tipsErrorDialog: InfoDialogFragment? = null

    /**
     * Created lazily on first access, and the factory lambda reads the injected viewModelFactory,
     * so the first access must come after onAttach has run injection.
     */
    override val viewModel: OrderFinishViewModel by viewModels {
        viewModelFactory.toSavedStateViewModelFactory(this, arguments)
    }

    /**
     * Injection runs right after super.onAttach, before onCreateView and onViewCreated, where
     * setupListeners first touches viewModel.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        RatingComponentProvider.get { getFragmentProviders()[RatingDependencies::class.java] as RatingDependencies }
            .injectOrderFinishBottomSheet(this)
    }

    /**
     * Any InfoDialogFragment attached to this fragment's child manager gets this fragment as its
     * listener, including the tips error dialog. Its button and dismiss callbacks therefore land
     * in onPositiveClick, onNegativeClick and onDialogDismissed.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is InfoDialogFragment) {
            childFragment.setListener(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = OrderFinishTipsBinding.inflate(inflater, container, false)
        // The three block bindings come from included layouts of the root binding. setupListeners
        // configures the about-trip and donation blocks, and renderViewState hides the citybonus
        // and donation blocks.
        citybonusByWaitingViewBinding = viewBinding.headerLayout
        donationViewBinding = viewBinding.iconImage
        aboutTripViewBinding = viewBinding.confirmButton
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps the left, top and right padding and sets the bottom padding to the IME bottom
        // inset, so content is pushed above the keyboard.
        viewBinding.root.setInsetsListener { v, insets ->
            val imeHeight = insets.imeInsets.bottom
            val paddingLeft = v.paddingLeft
            val paddingTop = v.paddingTop
            val paddingRight = v.paddingRight
            v.setPadding(paddingLeft, paddingTop, paddingRight, imeHeight.toInt())
        }
        // setupListeners needs the bindings assigned in onCreateView, so it can only run after the
        // view exists.
        setupListeners()
        setupBottomSheet()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request codes 20 and 21 are handled, and any other code is ignored. Example: code
        // 21 with RESULT_CANCELED goes to onActivityCancelled(21), while code 21 with RESULT_OK
        // reaches viewModel.onRequestCodeReceived(21).
        when (requestCode) {
            20, 21 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> onActivityResultSuccess(requestCode, data)
                    else -> onActivityCancelled(requestCode)
                }
            }
        }
    }

    override fun onClick(v: View) {
        // Views whose id matches none of these branches do nothing.
        when (v.id) {
            R.id.tips_about_trip_root -> viewModel.onAboutRideClicked()
            R.id.next_button -> viewModel.onConfirmClicked()
            R.id.donation_root -> viewModel.onViewAppeared()
        }
    }

    override fun handleEvent(event: ViewEvent) {
        // Each event maps to one UI action, and unmatched events fall through to the base class
        // handling.
        when (event) {
            is TextState -> showToast(event.subtitle)
            is BitmapHolder -> setIllustration(event.image)
            is TipsErrorEvent -> showTipsErrorDialog(event.title, event.description)
            is LoadingState -> dismissTipsErrorDialog(event.label)
            is EmptyState -> showAboutTripDialog()
            is DefaultState -> setupBackPressHandler()
            is ActivityCancelledEvent -> onActivityCancelled(event.requestCode)
            else -> super.handleEvent(event)
        }
    }

    override fun render(viewState: OrderFinishState) {
        renderViewState(state = viewState)
    }

    /**
     * The donation confirm dialog and the tips error dialog have positive-button branches here.
     */
    override fun onPositiveClick(dialogTag: String?) {
        // Any other tag, including null, is ignored.
        when (dialogTag) {
            "tag_donation_confirm_dialog" -> viewModel.onGooglePayClicked()
            "tag_send_tips_error_dialog" -> viewModel.onConfirmClicked()
        }
    }

    /**
     * The tips error dialog's negative button, labelled with the cancel string in
     * showTipsErrorDialog, calls onRetryClicked here. Unknown or null tags do nothing.
     */
    override fun onNegativeClick(dialogTag: String?) {
        when (dialogTag) {
            "tag_donation_confirm_dialog" -> viewModel.onSubmitClicked()
            "tag_send_tips_error_dialog" -> viewModel.onRetryClicked()
        }
    }

    /**
     * Clears the reference for any dismissed child dialog, whatever its tag.
     */
    override fun onDialogDismissed(dialogTag: String?) {
        tipsErrorDialog = null
    }

    /**
     * Writes into the same callOut view that showAdvantageMoment shows, hides and colours on every
     * render.
     */
    private fun setIllustration(drawable: Bitmap) {
        viewBinding.callOut.setBitmap(
            image = drawable,
            type = CallOutComponent.ImageType.ILLUSTRATION
        )
    }

    /**
     * With no context attached, context is null and no toast is shown.
     */
    private fun showToast(text: String) {
        context?.showShortToastText(text)
    }

    private fun showAboutTripDialog() {
        // Shown in the child fragment manager, so it also passes through onAttachFragment, where
        // it gets a listener only if it is an InfoDialogFragment.
        val data = AboutTripFragment.newInstance(viewModel.orderFinishedData)
        data.show(childFragmentManager, "AboutTripBottomSheetDialogFragment")
    }

    private fun showTipsErrorDialog(title: String, description: String) {
        // Closes any previous error dialog first so only the newest one is tracked in
        // tipsErrorDialog. Without an activity, it records a NullContextException and returns with
        // nothing shown.
        dismissTipsErrorDialog(title = title)
        val activity = activity ?: run {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }
        // The dialog can be cancelled but not by tapping outside. The positive button uses the
        // retry string and the negative button the cancel string.
        tipsErrorDialog = InfoDialogFragment.Builder()
            .setTitle(title)
            .setDescription(description)
            .setPositiveButtonText(activity.getString(StringsR.string.retry))
            .setNegativeButtonText(activity.getString(StringsR.string.cancel))
            .setCancelable(true)
            .setCanceledOnTouchOutside(false)
            .setAnimationStyle(DialogTheme.BOTTOM)
            .build()
        // This tag must match the one checked in onPositiveClick and onNegativeClick.
        tipsErrorDialog?.showSafely(childFragmentManager, "tag_send_tips_error_dialog")
    }

    /**
     * Called both before a new error dialog is shown and for a LoadingState event.
     */
    private fun dismissTipsErrorDialog(title: String) {
        DialogUtils.dismissSafely(tipsErrorDialog)
    }

    private fun setupBackPressHandler() {
        // Runs for a DefaultState event. If the dialog, its window or decor view is null, no
        // overlay is created. Otherwise the overlay is built on the decor view, and its show
        // callback calls onTipButtonClicked.
        dialog?.window?.decorView
            ?.let { AnimationOverlay.create(it) }
            ?.show { viewModel.onTipButtonClicked() }
    }

    private fun onActivityResultSuccess(requestCode: Int, data: Intent?) {
        // Only the request code is passed on, and the result Intent is not read.
        viewModel.onRequestCodeReceived(requestCode = requestCode)
    }

    private fun onActivityCancelled(requestCode: Int) {
        // Shared by a non-OK activity result and by an ActivityCancelledEvent, so both paths
        // report the request code to the view model the same way.
        viewModel.onRequestCodeHandled(requestCode = requestCode)
    }

    private fun showAdvantageMoment(advantageMoment: OrderFinishEntity.AdvantageMoment?) {
        // Null hides the callout. Otherwise it is shown with the description text and a solid
        // background picked from the entity by the dark-theme preference, which is read again on
        // every render.
        advantageMoment?.let {
            viewBinding.callOut.setVisibleState(true)
            viewBinding.callOut.setText(advantageMoment.description)
            advantageMoment.pickBackground(appPrefs.isDarkThemeEnabled).let {
                viewBinding.callOut.setBackgroundMode(CallOutComponent.BackgroundMode.SolidColor(it))
            }
        } ?: viewBinding.callOut.setVisibleState(false)
    }

    private fun updateTipsDivider(
        advantageMoment: OrderFinishEntity.AdvantageMoment?,
        showTips: Boolean
    ) {
        // The divider text stays visible when either the callout or the tips are shown, and is
        // hidden only when both are absent.
        viewBinding.subtitleText.setVisibleState(advantageMoment != null || showTips)
    }

    private fun updateTipsSelection(
        showTips: Boolean,
        needInsertNewTips: Boolean,
        layoutMode: SelectionCardsComponent.LayoutMode,
        tipSelectionItemList: List<SelectionCardItemModel>,
        driverHappyTitle: String
    ) {
        // The title is updated whenever tips are shown, but the layout mode and items are replaced
        // only when needInsertNewTips is set. Renders without that flag leave the current cards
        // untouched.
        if (showTips) {
            viewBinding.priceLayout.text = driverHappyTitle
            if (needInsertNewTips) {
                viewBinding.selectionCards.layoutMode = layoutMode
                viewBinding.selectionCards.setItems(tipSelectionItemList)
            }
        }
        // Visibility is applied in every case, so showTips false hides the cards and title even if
        // items were set earlier.
        viewBinding.selectionCards.setVisibleState(showTips)
        viewBinding.priceLayout.setVisibleState(showTips)
    }

    private fun hideCitybonus(loyaltyEntity: OrderFinishUiEntity.LoyaltyEntity?) {
        // Both the hint text and the citybonus block are hidden on every render.
        viewBinding.hintText.setVisibleState(false)
        citybonusByWaitingViewBinding.root.setVisibleState(false)
    }

    private fun hideDonation(donationItem: DonationItem?) {
        // The donation block is hidden on every render.
        donationViewBinding.root.setVisibleState(false)
    }

    private fun updateNextButton(nextButtonState: NextButtonState) {
        // Type, state and title all come from the same NextButtonState, so the button is fully
        // redrawn each render.
        viewBinding.priceTitleText.setType(nextButtonState.type)
        viewBinding.priceTitleText.setState(nextButtonState.state)
        viewBinding.priceTitleText.setTitle(nextButtonState.text)
    }

    private fun renderViewState(
        state: OrderFinishState
    ) {
        // tipsNotShow holds showTips unchanged, so true means tips are visible.
        val loyalty = state.orderFinishUiEntity.loyaltyEntity
        val advantageMoment = state.orderFinishUiEntity.advantageMoment
        val tipSelectionItemList = state.orderFinishUiEntity.tips
        val tipsNotShow = state.orderFinishUiEntity.showTips
        val needInsertNewTips = state.orderFinishUiEntity.needInsertNewTips
        val layoutMode = state.orderFinishUiEntity.layoutMode
        val driverHappyTitle = state.driverHappyTipSelectedTextState.subtitle

        // Every call reapplies the whole screen from state. Example: advantageMoment null and
        // showTips false hide subtitleText, callOut, selectionCards and priceLayout, while the
        // price and next button are still set.
        viewBinding.detailsLayout.text = state.orderFinishUiEntity.finalPrice
        hideCitybonus(loyaltyEntity = loyalty)

        val donationItem = state.orderFinishUiEntity.donationItem
        hideDonation(donationItem = donationItem)
        // The divider is computed from the same two values passed to showAdvantageMoment and
        // updateTipsSelection, so the three stay consistent within one render.
        updateTipsDivider(advantageMoment = advantageMoment, showTips = tipsNotShow)
        showAdvantageMoment(advantageMoment = advantageMoment)
        updateTipsSelection(
            showTips = tipsNotShow,
            needInsertNewTips = needInsertNewTips,
            layoutMode = layoutMode,
            tipSelectionItemList = tipSelectionItemList,
            driverHappyTitle = driverHappyTitle
        )
        updateNextButton(nextButtonState = state.nextButtonState)
    }

    private fun setupListeners() {
        setupDonationView()
        // The about-trip block gets its text, icon and background once here, and its clicks go to
        // onClick, which matches against tips_about_trip_root.
        aboutTripViewBinding.priceText.setText(StringsR.string.citybonus_about)
        aboutTripViewBinding.titleText.setImageResource(IconResources.blockIcon)
        aboutTripViewBinding.root.setBackgroundResource(BackgroundDrawables.blockBackground)
        aboutTripViewBinding.root.setOnClickListener(this)
        donationViewBinding.root.setOnClickListener(this)
        viewBinding.priceTitleText.setOnClickListener(this)

        // Tip card selection changes go straight to the view model. This is the first viewModel
        // access after the view is created, and it triggers the lazy creation.
        viewBinding.selectionCards.onCheckedChangeListener = viewModel::onTipSelected
    }

    private fun setupDonationView() {
        donationViewBinding.titleText.setImageResource(IconResources.blockIcon)
        donationViewBinding.root.setBackgroundResource(BackgroundDrawables.blockBackground)
    }

    private fun setupBottomSheet() {
        // The cast assumes the dialog is a BottomSheetDialog, and any other dialog type throws
        // here.
        val bottomSheetDialog = dialog as BottomSheetDialog
        bottomSheetDialog.setCancelable(false)
        bottomSheetDialog.setCanceledOnTouchOutside(false)
        // Returning true only for the BACK key's ACTION_UP consumes that event. The down event and
        // all other keys return false and go on to normal handling.
        bottomSheetDialog.setOnKeyListener { _, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP
        }
        bottomSheetDialog.behavior.addBottomSheetCallback(
            object : BottomSheetBehavior.BottomSheetCallback() {
                // Only STATE_HIDDEN reaches the view model, via onTipsClicked, and other states
                // are ignored.
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_HIDDEN -> viewModel.onTipsClicked()
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
            }
        )
        // Подстраиваем высоту шторки под изменившуюся высоту контента
        view?.addOnLayoutChangeListener { _, left, top, right, bottom, _, oldTop, _, oldBottom ->
            val height = bottom - top
            // The peek height follows the root view's height whenever it changes. Example: moving
            // from top 0, bottom 600 to top 0, bottom 720 sets peekHeight to 720, while an
            // unchanged height leaves it alone.
            val oldHeight = oldBottom - oldTop
            if (height != oldHeight) {
                bottomSheetDialog.behavior.peekHeight = height
            }
        }
    }
}
