/*
 * A bottom sheet at the end of an order, built from OrderFinishState, that sends user input back
 * to OrderFinishViewModel. Each new state goes through onViewStateChanged to renderViewState,
 * which binds the price, the advantage callout, the tip cards and the confirm button. One-off
 * ScreenAction effects go through handleEvent. Clicks, tip checks, activity results, dialog
 * buttons and hiding the sheet are forwarded to view model methods. Injection in onAttach must run
 * before the lazy viewModel is first read, and the bindings assigned in onCreateView are used by
 * the setup done in onViewCreated.
 */
package rating.ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.zennomex.core.util.NullContextException
import com.zennomex.designsystem.other.CallOutComponent
import com.zennomex.designsystem.selectioncards.SelectionCardsComponent
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity.AdvantageMoment
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import com.zennomex.feature.rating.presentation.mvvm.orderfinish.OrderFinishViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.databinding.ConstraintLayoutBinding
import app.databinding.NestedScrollLayoutBinding
import decorview.DecorViewListener
import dependencies.findComponentDependencies
import app.resids.BubbleIconResources
import app.resids.StyleIds
import app.selrolia.di.RatingComponentFactory
import donation.DonationItem
import drawables.DrawableRes
import coupon.factory.OrderFinishUiEntity
import dialog.InfoDialogFragment
import javax.inject.Inject
import app.ui.mvvm.BaseBottomSheetFragment
import app.ui.mvvm.ScreenAction
import app.core.ui.toSavedStateViewModelFactory
import app.settings.AppPreferences
import ratingres.ViewIds
import app.ui.selectioncard.SelectionCardItemModel as SelectionCardItem
import app.rating2.BitmapImage
import state.CancelResultEffect
import app.rating2.CloseEffect
import app.rating2.EmptyEffect
import app.rating2.NextButtonState
import app.rating2.OrderFinishScreen
import app.rating2.OrderFinishState
import app.rating2.PlaceholderEffect
import app.rating2.RetryEffect
import app.rating2.ShowSendTipsErrorDialog
import app.res.ResourceIdsExtra as ResIds
import app.ui.util.setVisible
import app.ui.util.showShortToast
import app.core.resources.UiUtils
import utils.withArgs
import app.android.extensions.doOnApplyWindowInsets
import app.android.extensions.getIme

/**
 * Implements View.OnClickListener and InfoDialogFragment.Listener, so view clicks and the button
 * callbacks of child info dialogs arrive here and are told apart by view id or dialog tag.
 */
class OrderFinishFragment :
    BaseBottomSheetFragment<OrderFinishState>(),
    View.OnClickListener,
    InfoDialogFragment.Listener {

    /**
     * Filled by inject() in onAttach and read only when the lazy viewModel below is first built.
     */
    @Inject
    lateinit var viewModelFactory: OrderFinishScreen

    /**
     * Read in bindAdvantageMoment, where its dark theme flag picks the callout background color.
     */
    @Inject
    lateinit var appPrefs: AppPreferences

    /**
     * Lazy: the first access builds the factory from the fragment arguments, so the parcelables
     * put by newInstance reach the view model; reading it before onAttach would hit an
     * uninitialized lateinit.
     */
    private val viewModel by viewModels<OrderFinishViewModel>(
        factoryProducer = { viewModelFactory.toSavedStateViewModelFactory(this, arguments) }
    )
    private lateinit var viewBinding: NestedScrollLayoutBinding

    /**
     * Bindings of the included item layouts, cached in onCreateView so the setup and render code
     * can address them directly.
     */
    private lateinit var citybonusByWaitingViewBinding: ConstraintLayoutBinding
    private lateinit var donationViewBinding: ConstraintLayoutBinding
    private lateinit var aboutTripViewBinding: ConstraintLayoutBinding

    /**
     * Holds the latest error dialog so the next show or a PlaceholderEffect can dismiss it; set
     * back to null on cancel.
     */
    private var errorDialog: InfoDialogFragment? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs after super.onAttach so the fragment is attached when its dependencies are looked
        // up, and before anything touches viewModel.
        RatingComponentFactory.get(this::findComponentDependencies).inject(this)
    }

    /**
     * Hands the base class the same lazily created instance.
     */
    override fun getViewModel(): OrderFinishViewModel {
        return viewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the dialog host adds the returned root itself.
        viewBinding = NestedScrollLayoutBinding.inflate(inflater, container, false)
        citybonusByWaitingViewBinding = viewBinding.citybonusByWaitingView
        donationViewBinding = viewBinding.donationView
        aboutTripViewBinding = viewBinding.aboutTripView
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pads the bottom by the keyboard inset; e.g. an 800 px keyboard gives 800 px of padding,
        // and 0 once it closes.
        viewBinding.root.doOnApplyWindowInsets { v, insets ->
            v.updatePadding(bottom = insets.getIme().bottom)
        }
        setupClickListeners()
        setupBottomSheet()
    }

    private fun setupBottomSheet() {
        // The cast expects the base class to create a BottomSheetDialog; any other dialog type
        // throws ClassCastException here.
        val bottomSheetDialog = dialog as BottomSheetDialog
        with(bottomSheetDialog) {
            // Neither Back nor an outside tap closes the sheet; dragging it hidden is reported
            // through the callback below.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setOnKeyListener(::onDialogKey)
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Only the hidden state is forwarded; expanded, collapsed and other states are
                    // ignored.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        viewModel.onBottomSheetHidden()
                    }
                }
            })
        }
        // применяем для указания высоты коллапса
        view?.addOnLayoutChangeListener { view, _, top, _, bottom, _, oldTop, _, oldBottom ->
            updatePeekHeight(bottomSheetDialog, view, top, bottom, oldTop, oldBottom)
        }
    }

    /**
     * Returns true, consuming the event, only for the release of Back; the Back press and all
     * other keys return false and get default handling.
     */
    private fun onDialogKey(
        @Suppress("UNUSED_PARAMETER") dialog: DialogInterface,
        keyCode: Int,
        event: KeyEvent,
    ): Boolean {
        // отключаем обработку нажатия Back
        return keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP
    }

    /**
     * Sets the collapsed height to the full laid-out height so the sheet opens with all content
     * visible; e.g. bounds changing from 0..1000 to 0..1200 set peekHeight to 1200, while a move
     * that keeps the height skips the update.
     */
    private fun updatePeekHeight(
        dialog: BottomSheetDialog,
        view: View,
        top: Int,
        bottom: Int,
        oldTop: Int,
        oldBottom: Int
    ) {
        val height = bottom - top
        if (height != oldBottom - oldTop) {
            dialog.behavior.peekHeight = height
        }
    }

    /**
     * Called for each new state and re-renders the whole screen from it.
     */
    override fun onViewStateChanged(viewState: OrderFinishState) {
        renderViewState(viewState)
    }

    /**
     * Maps each one-off effect to a UI action; effects not listed fall through to the base class.
     */
    override fun handleEvent(event: ScreenAction) {
        when (event) {
            is BitmapImage -> {
                showIllustration(event.image)
            }
            is PlaceholderEffect -> dismissErrorDialog(event.text)
            is CancelResultEffect -> handleCancelResult(event.requestCode)
            is RetryEffect -> showToast(event.text)
            is ShowSendTipsErrorDialog -> showErrorDialog(event.title, event.description)
            is EmptyEffect -> showAboutTripDialog()
            is CloseEffect -> registerDecorViewListener()
            else -> super.handleEvent(event)
        }
    }

    /**
     * Binding order: price text, loyalty and donation blocks, divider, advantage callout, tip
     * cards, then the confirm button.
     */
    private fun renderViewState(viewState: OrderFinishState) {
        val uiEntity = viewState.orderFinishUiEntity
        val advantageMoment: AdvantageMoment? = uiEntity.advantageMoment
        val tipSelectionItemList = uiEntity.tips
        val showTips: Boolean = uiEntity.showTips
        viewBinding.hintText.setText(uiEntity.finalPrice)
        val citybonusByWaitingEntity = uiEntity.loyaltyEntity
        // Both calls hide their blocks whatever entity they receive.
        hideCitybonus(citybonusByWaitingEntity)
        val donationItem = uiEntity.donationItem
        hideDonation(donationItem)
        updateTipsDivider(advantageMoment, showTips)
        bindAdvantageMoment(advantageMoment)
        val tipsNextButtonState = viewState.nextButtonState
        val selectionCardStyle = uiEntity.layoutMode
        val newTipsInserted = uiEntity.needInsertNewTips
        val driverHappyTextState = viewState.driverHappyTipSelectedTextState
        bindTipsSelection(
            showTips,
            newTipsInserted,
            selectionCardStyle,
            tipSelectionItemList,
            driverHappyTextState.text
        )
        bindNextButton(tipsNextButtonState)
    }

    /**
     * Hides both the loyalty title and its container.
     */
    private fun hideCitybonus(citybonusByWaitingEntity: OrderFinishUiEntity.LoyaltyEntity?) {
        viewBinding.citybonusTitle.setVisible(visible = false)
        citybonusByWaitingViewBinding.root.setVisible(visible = false)
    }

    private fun hideDonation(donationItem: DonationItem?) {
        donationViewBinding.root.setVisible(visible = false)
    }

    /**
     * Besides listeners, fills the static content of the about-trip and donation items; the three
     * clickable views share this fragment as listener and are routed by id in onClick, while tip
     * check changes go straight to the view model.
     */
    private fun setupClickListeners() {
        bindDonationView()
        aboutTripViewBinding.subtitleText.setText(ResIds.aboutTripTitle)
        aboutTripViewBinding.iconImage.setImageResource(BubbleIconResources.itemIcon)
        aboutTripViewBinding.root.setBackgroundResource(DrawableRes.itemBackground)
        aboutTripViewBinding.root.setOnClickListener(this)
        donationViewBinding.root.setOnClickListener(this)
        viewBinding.confirmButton.setOnClickListener(this)
        viewBinding.tipsSelectionView.setOnCheckedChangeListener { tip, checked ->
            viewModel.onTipsSelected(tip, checked)
        }
    }

    /**
     * Only the icon and background are set here; no text is bound to the donation item.
     */
    private fun bindDonationView() {
        with(donationViewBinding) {
            iconImage.setImageResource(BubbleIconResources.itemIcon)
            root.setBackgroundResource(DrawableRes.itemBackground)
        }
    }

    private fun showAboutTripDialog() {
        // About-trip data is read from the view model at the moment the EmptyEffect arrives.
        AboutTripBottomSheetDialogFragment.newInstance(viewModel.getAboutTripData())
            .show(childFragmentManager, "AboutTripBottomSheetDialogFragment")
    }

    private fun handleCancelResult(requestCode: Int) {
        viewModel.onCancelResult(requestCode)
    }

    private fun dismissErrorDialog(title: String) {
        // Dismisses whatever error dialog is currently held.
        UiUtils.dismiss(errorDialog)
    }

    private fun showErrorDialog(title: String, description: String) {
        // The previous dialog is dismissed first so the field keeps pointing at the one on screen.
        UiUtils.dismiss(errorDialog)
        // Without an attached activity the failure is recorded to Crashlytics as
        // NullContextException and no dialog is shown.
        val context = activity ?: run {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return
        }
        val okString = context.getString(ResIds.errorDialogPositiveText)
        val cancelString: String = context.getString(ResIds.errorDialogNegativeText)
        errorDialog = InfoDialogFragment.Builder()
            .setTitle(title)
            .setDescription(description)
            .setPositiveButtonText(okString)
            .setNegativeButtonText(cancelString)
            .setCancelable(true)
            .setCanceledOnTouchOutside(false)
            .setStyle(StyleIds.secondaryStyle)
            .build()
        // This tag must match the one checked in onNegativeClick, or the cancel action won't
        // reach the view model.
        errorDialog?.showDialog(childFragmentManager, "tag_send_tips_error_dialog")
    }

    /**
     * Called for RESULT_OK; only the request code is passed on.
     */
    private fun handleResultOk(requestCode: Int, @Suppress("UNUSED_PARAMETER") data: Intent?) {
        viewModel.onOkResult(requestCode)
    }

    private fun bindAdvantageMoment(advantageMoment: AdvantageMoment?) {
        // A null moment hides the callout; otherwise text, theme-dependent background color and
        // visibility are set together.
        if (advantageMoment != null) {
            viewBinding.advantageMomentView.setText(advantageMoment.description)
            val color = advantageMoment.pickBackground(appPrefs.isDarkThemeEnabled2)
            viewBinding.advantageMomentView.setBackgroundMode(CallOutComponent.CallOutMode.ColorMode(color))
            viewBinding.advantageMomentView.setVisible(true)
        } else {
            viewBinding.advantageMomentView.setVisible(false)
        }
    }

    private fun showIllustration(image: Bitmap) {
        // The illustration arrives separately as a BitmapImage effect and lands on the same
        // callout, whose visibility bindAdvantageMoment controls.
        viewBinding.advantageMomentView.setImageBitmap(image, CallOutComponent.ImageType.ILLUSTRATION)
    }

    private fun updateTipsDivider(advantageMoment: AdvantageMoment?, showTips: Boolean) {
        // Visible when either part above or below it shows; e.g. no advantage moment and showTips
        // false hide it.
        viewBinding.tipsDividerView.setVisible(advantageMoment != null || showTips)
    }

    private fun bindTipsSelection(
        showTips: Boolean,
        needInsertNewTips: Boolean,
        layoutType: SelectionCardsComponent.LayoutMode,
        tipsItemList: List<SelectionCardItem>,
        driverHappyTitle: String
    ) {
        // The title is updated on every render with tips shown, but layout mode and cards are
        // replaced only when needInsertNewTips is true; otherwise the current cards stay as they
        // are.
        if (showTips) {
            viewBinding.driverHappyTitleTextView.setText(driverHappyTitle)
            if (needInsertNewTips) {
                viewBinding.tipsSelectionView.setLayoutMode(layoutType)
                viewBinding.tipsSelectionView.setItems(tipsItemList)
            }
        }
        // Visibility follows showTips even when nothing else was bound.
        viewBinding.tipsSelectionView.setVisible(showTips)
        viewBinding.driverHappyTitleTextView.setVisible(showTips)
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        // Re-attaches this fragment as listener to every InfoDialogFragment child when it
        // attaches, so button callbacks keep reaching this fragment.
        if (childFragment is InfoDialogFragment) {
            childFragment.setListener(this)
        }
    }

    override fun onClick(v: View) {
        // Clicks on views with other ids are ignored.
        when (v.id) {
            ViewIds.aboutTripView -> {
                viewModel.onAboutTripClick()
            }
            ViewIds.donationView -> {
                viewModel.onDonationClick()
            }
            ViewIds.confirmButton -> {
                viewModel.onConfirmClick()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request codes 20 and 21 are handled; RESULT_OK goes to the ok path and any other
        // result code, including RESULT_CANCELED, to the cancel path.
        when (requestCode) {
            20,
            21 -> {
                if (resultCode == Activity.RESULT_OK) {
                    handleResultOk(requestCode, data)
                } else {
                    handleCancelResult(requestCode)
                }
            }
        }
    }

    override fun onNegativeClick(dialogTag: String?) {
        // The negative button declines the donation or cancels the tips error, depending on the
        // tag; other tags do nothing.
        when (dialogTag) {
            "tag_donation_confirm_dialog" -> {
                viewModel.onDonationDeclined()
            }
            "tag_send_tips_error_dialog" -> {
                viewModel.onTipsErrorCancelled()
            }
        }
    }

    override fun onDialogCancelled(dialogTag: String?) {
        // Clears the reference for any tag so a later dismiss call does not target the cancelled
        // dialog.
        errorDialog = null
    }

    override fun onPositiveClick(dialogTag: String?) {
        // Only the donation confirm tag reacts to the positive button; the positive button of the
        // tips error dialog triggers nothing here.
        when (dialogTag) {
            "tag_donation_confirm_dialog" -> {
                viewModel.onDonationConfirmed()
            }
        }
    }

    private fun showToast(text: String) {
        // No toast is shown while the fragment has no context.
        context?.let { context ->
            requireContext().showShortToast(text)
        }
    }

    private fun bindNextButton(nextButtonState: NextButtonState) {
        // Type, state and title are all copied from the state on every render.
        with(viewBinding.confirmButton) {
            type = nextButtonState.type
            setState(nextButtonState.state)
            title = nextButtonState.text
        }
    }

    private fun registerDecorViewListener() {
        // If the dialog, window, decor view or DecorViewListener.from result is null, no callback
        // is registered.
        dialog?.window?.decorView?.let { decorView ->
            DecorViewListener.from(decorView)?.setCallback {
                viewModel.onDecorViewCallback()
            }
        }
    }

    companion object Factory {
        /**
         * The two parcelables become the fragment arguments, which the viewModel factory reads;
         * the result is typed as BottomSheetDialogFragment so callers only show it.
         */
        fun newInstance(
            orderFinishedData: OrderFinishedData,
            orderFinishEntity: OrderFinishEntity
        ): BottomSheetDialogFragment {
            return OrderFinishFragment().withArgs {
                putParcelable("tips_view_model_order_finish_data_arg_key", orderFinishedData)
                putParcelable("tips_view_model_order_finish_entity_arg_key", orderFinishEntity)
            }
        }
    }
}
