/*
 * Runs the order options screen. It loads the tariff options available in the order's city, shows
 * them as checkable items, and shows action buttons for the comment, passenger, movers and rent
 * time. attachView subscribes to order changes and starts the fetch. A successful fetch builds the
 * buttons first and then the items. Taps on items toggle ids in a local set and refresh the items
 * and the done button, while order changes redraw only the affected buttons. The selection set and
 * the first-load flag are kept in saved state, but the button and item lists live only in memory
 * and are rebuilt on each attach.
 */
package com.zennomex.presentation.main.mainfragment.orderoptions.presenter

import android.os.Bundle
import app.inappnotification.factory.AppNotificationFactory as AppNotificationBuilder
import app.delivery.MainBottomSheetController as BottomSheetController
import app.util.collections.replaceAll as replaceWith
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent
import com.evernote.android.state.State
import app.ordercomment2.OrderCommentFragment as CommentFragment
import curtaintoggle.CurtainFeatureToggle
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import curtain.CurtainManager as ModalCurtainController
import payments.ServiceMode as MoversType
import app.resids.BasePresenter
import ui.sheet.NavigationMode as NavigationType
import app.options.interactor.OptionsInteractor
import order.changes.OrderField
import app.order.options.OrderTariffOption as OptionItem
import app.order.options.TitledItem as OrderOptionButton
import app.ui.modal.ModalCurtainListener as OrderOptionsPresenter
import app.orderoptions.OrderOptionsView
import app.helpers.PorterOptionFormatter as MoversUtils
import app.helpers.OrderOptionsMapper as OptionsUtils
import app.order.preparing.PreparingOrderPresenter as PreparingOrderInteractor
import app.core.resources.ResourceProvider as ResourceUtils
import app.elvito.TariffOptionsSelection as OrderOptionsScreenHolder
import tariffs2.TariffsInteractor
import tgf.core.constants.TGFServiceGroup
import tgf.core.options.domain.entity.OptionEntity
import tgf.core.options.domain.entity.passenger.PassengerData
import preparing.PreparingOrderWithChanges
import tgf.core.order.domain.entity.preparing.TruckOrderOptions
import tgf.feature.inappnotification.AppNotificationController
import app.datetime.DurationFormatter
import app.configuration.TruckSettingsInteractor

/**
 * Presenter for the order options screen. The checked options are edited in newSelectedOptionsIds
 * and written to the order only in onDismissed. The comment, passenger, movers and rent-time buttons
 * instead follow the order's own state.
 */
class OrderOptionsPresenterImpl(
    private val optionsUtils: OptionsUtils,
    private val bottomSheetController: BottomSheetController,
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val tariffsInteractor: TariffsInteractor,
    private val optionsInteractor: OptionsInteractor,
    private val modalCurtainController: ModalCurtainController,
    private val orderOptionsScreenHolder: OrderOptionsScreenHolder,
    private val resourceUtils: ResourceUtils,
    private val curtainFeatureToggle: CurtainFeatureToggle,
    private val truckSettingsInteractor: TruckSettingsInteractor,
    private val moversUtils: MoversUtils,
    private val appNotificationController: AppNotificationController,
    private val appNotificationBuilder: AppNotificationBuilder
) : BasePresenter<OrderOptionsView>(), OrderOptionsPresenter {
    /**
     * Resolved on first use, so each of these strings is looked up once per presenter instance.
     */
    private val commentHint: String by lazy { resourceUtils.getString2(R.string.options_comment) }

    private val portersTitle: String by lazy { resourceUtils.getString2(R.string.options_porters) }

    private val rentTimeTitle: String by lazy { resourceUtils.getString2(R.string.options_rent_time_title) }

    /**
     * Holds the ids currently checked on screen and is kept across recreation through the
     * saved-state Bundle. It is changed in place, so the screen holder and the order always
     * receive this same instance.
     */
    @State
    var newSelectedOptionsIds: HashSet<Int> = HashSet()

    /**
     * Stays true until the first successful fetch. Because it is saved too, a recreated screen
     * keeps its restored selection and does not reseed it from the order.
     */
    @State
    var isFirstData: Boolean = true

    /**
     * Buttons in display order. onPreparingOrderChanged finds each button by its type and replaces
     * it at that index, so each type appears at most once.
     */
    private val buttons: ArrayList<OrderOptionButton> = ArrayList()
    /**
     * Items in the same order the view shows them, so onPositionSelected can map a tapped position
     * straight to an entry here.
     */
    private val options: ArrayList<OptionItem> = ArrayList()

    /**
     * Stays null until the curtain reports an id. While it is null, closing and the comment dialog
     * use the view and the bottom sheet instead of the curtain.
     */
    private var modalCurtainId: String? = null

    override fun onCurtainHidden(modalCurtainId: String?) {
        // Stores whatever id is reported, including null, which turns the curtain paths off again.
        this.modalCurtainId = modalCurtainId
    }

    override fun onButtonPressed(button: OrderOptionButton) {
        // Handles the clear action by resetting the field behind each button type to its empty
        // value. The button itself is redrawn only when the order state reports that field as
        // changed.
        when (button) {
            is OrderOptionButton.TitledItemA -> {
                preparingOrderInteractor.setComment("")
            }
            is OrderOptionButton.TitledItemB -> {
                preparingOrderInteractor.setPassenger(PassengerData("", null))
            }
            is OrderOptionButton.TitledItemC -> {
                preparingOrderInteractor.setOptionCount(0, MoversType.NO)
            }
            is OrderOptionButton.TitledItemD -> {
                // Resets the rent time to the default minutes of the truck tariff found by city
                // and parent id. createRentTimeButton then sees the minutes equal to that default
                // and marks the button as not clearable.
                preparingOrderInteractor.setRentTimeMinutes(
                    truckSettingsInteractor.findTariffOrDefault(preparingOrderInteractor.preparingOrder.tariff.cityId, preparingOrderInteractor.preparingOrder.tariff.parentId).defaultMinutes
                )
            }
        }
        // Refreshes the done button because hasChanges may now give a different answer.
        updateConfirmButton()
    }

    override fun attachView(view: OrderOptionsView, savedState: Bundle?) {
        super.attachView(view, savedState)
        // Subscribes before the fetch starts, so no change is missed. Until rebuildButtons runs,
        // the button list is empty, so changes that arrive earlier find no index and are skipped.
        preparingOrderInteractor.observeOrderState().onEach(::onPreparingOrderChanged).launchIn(this)
        initOptions()
    }

    private fun initOptions() {
        launch {
            // If the fetch does not succeed, no buttons or items are built, and the screen keeps
            // whatever it showed before.
            val state = optionsInteractor.fetchOptions(preparingOrderInteractor.preparingOrder.cityId)
            if (state.isSuccess) {
                // Buttons are built before items, so the divider and the buttons appear before the
                // options list is filled.
                rebuildButtons()
                updateAvailableOptions(state.options)
            }
        }
    }

    private fun updateAvailableOptions(availableOptions: List<OptionEntity>) {
        val oldSelectedIds = preparingOrderInteractor.getOrder().options.optionsIds
        // The order's selection seeds the screen only once; later it comes from saved state
        if (isFirstData) {
            isFirstData = false
            // replaceWith fills the existing set rather than swapping in a new one, so the @State
            // field keeps one instance.
            newSelectedOptionsIds.replaceWith(oldSelectedIds)
            orderOptionsScreenHolder.setSavedOptions(oldSelectedIds)
        }
        // Builds the items from the fetched options and the current selection, marking each as
        // selected or enabled under the order's tariff.
        val newOptions = optionsUtils.toOptionItemsForTariff(availableOptions, preparingOrderInteractor.getOrder().tariff, newSelectedOptionsIds)
        options.replaceWith(newOptions)
        view?.setOrderTariffOptions(options)
        updateConfirmButton()
        updateLoadingState()
    }

    private fun refreshSelectedOptions() {
        // Recomputes both flags for every item, because checking one option can change which
        // others the tariff still allows. For example, after id 5 is added, item 5 turns selected,
        // and any item that isSelectableForTariff now rejects turns disabled.
        val newOptions = options.map { option ->
            option.copy(
                isSelected = newSelectedOptionsIds.contains(option.id),
                isEnabled = optionsUtils.isSelectableForTariff(
                    option.option,
                    preparingOrderInteractor.preparingOrder.tariff,
                    newSelectedOptionsIds
                )
            )
        }
        options.replaceWith(newOptions)
        view?.setOrderTariffOptions(options)
    }

    private fun updateLoadingState() {
    }

    private fun updateConfirmButton() {
        // Shows a primary Done button when the screen holder reports changes, and a secondary
        // Close button otherwise.
        if (orderOptionsScreenHolder.hasChanges()) {
            view?.setDoneButton(
                ButtonComponent.ButtonType.PRIMARY,
                resourceUtils.getString2(R.string.common_done)
            )
        } else {
            view?.setDoneButton(
                ButtonComponent.ButtonType.SECONDARY,
                resourceUtils.getString2(R.string.common_close)
            )
        }
    }

    override fun onCloseRequested() {
        // Only closes the view; nothing is written to the order here.
        view?.close()
    }

    override fun onDismissed() {
        // Writes the current selection to the order on every dismissal, whether or not anything
        // changed.
        preparingOrderInteractor.setOptions(newSelectedOptionsIds)
        // The local copy lets the mutable property be smart-cast to non-null in the check below.
        val modalCurtainId = modalCurtainId
        // The curtain is hidden only when the toggle is on and an id is known; in every other case
        // the view closes itself.
        if (curtainFeatureToggle.isEnabled() && modalCurtainId != null) {
            modalCurtainController.hideCurtain(modalCurtainId)
        } else {
            view?.close()
        }
    }

    // Rebuilds only the buttons whose order fields have changed
    private fun onPreparingOrderChanged(message: PreparingOrderWithChanges) {
        // The set of order fields that changed in this update; each block below acts only if its
        // field is in it.
        val modifiedFields = message.changes
        var needsUpdate = false

        if (modifiedFields.contains(OrderField.COMMENT)) {
            val commentIndex = buttons.indexOfFirst { it is OrderOptionButton.TitledItemA }
            // An index of -1 means the current tariff shows no such button, for example no
            // passenger button on a GRUZ tariff.
            if (commentIndex != -1) {
                buttons[commentIndex] = createCommentButton(
                    comment = preparingOrderInteractor.preparingOrder.comment
                )
                needsUpdate = true
            }
        }
        if (modifiedFields.contains(OrderField.PASSENGER)) {
            val passengerIndex = buttons.indexOfFirst { it is OrderOptionButton.TitledItemB }
            if (passengerIndex != -1) {
                buttons[passengerIndex] = createPassengerButton(
                    data = preparingOrderInteractor.preparingOrder.passenger
                )
                needsUpdate = true
            }
        }
        // Both the movers button and the rent time button read truckOptions, so one TRUCK_OPTIONS
        // change rebuilds both of them.
        if (modifiedFields.contains(OrderField.TRUCK_OPTIONS)) {
            val truckOptionsIndex = buttons.indexOfFirst { it is OrderOptionButton.TitledItemC }
            if (truckOptionsIndex != -1) {
                buttons[truckOptionsIndex] = createTruckButton(
                    truckOptions = preparingOrderInteractor.preparingOrder.truckOptions
                )
                needsUpdate = true
            }

            val rentTimeIndex = buttons.indexOfFirst { it is OrderOptionButton.TitledItemD }
            if (rentTimeIndex != -1) {
                buttons[rentTimeIndex] = createRentTimeButton(
                    truckOptions = preparingOrderInteractor.preparingOrder.truckOptions
                )
                needsUpdate = true
            }
        }
        // Pushes the list to the view once, and only if at least one button was actually replaced.
        if (needsUpdate) {
            view?.setOrderOptionButtons(buttons)
        }
    }

    override fun onDialogButtonShown(button: OrderOptionButton, dialogHeight: Int?) {
        // Opens the editor that matches the button type. The rent time dialog is the only one that
        // is not given the dialog height.
        when (button) {
            is OrderOptionButton.TitledItemA -> openCommentDialog(dialogHeight)
            is OrderOptionButton.TitledItemB -> openPassengerDialog(dialogHeight)
            is OrderOptionButton.TitledItemC -> openTruckOptionsDialog(dialogHeight)
            is OrderOptionButton.TitledItemD -> openRentTimeDialog()
        }
    }

    override fun onPositionSelected(position: Int) {
        // A position outside the list is ignored without doing anything.
        val option = options.getOrNull(position) ?: return
        // An option that can't be chosen explains why instead of toggling
        if (!option.isEnabled && !option.isSelected) {
            val title = optionsUtils.getUnavailableReason(
                option.option,
                preparingOrderInteractor.preparingOrder.tariff,
                newSelectedOptionsIds
            )
            // Shows the reason, computed against the current selection, as a neutral in-app
            // notification.
            appNotificationController.showNotification(appNotificationBuilder.createNeutralBySubtitle(title))
            return
        }
        // Toggles the id: it is removed if the item was selected and added otherwise.
        if (option.isSelected) {
            newSelectedOptionsIds.remove(option.id)
        } else {
            newSelectedOptionsIds.add(option.id)
        }
        // Hands the updated set to the screen holder before refreshing, so the following
        // updateConfirmButton sees the new selection.
        orderOptionsScreenHolder.setSelectedOptions(newSelectedOptionsIds)
        refreshSelectedOptions()
        updateConfirmButton()
        updateLoadingState()
    }

    private fun createPassengerButton(data: PassengerData?): OrderOptionButton {
        // The button is clearable only when a display name exists for the passenger data.
        val comment = optionsUtils.passengerDisplayName(data)
        return OrderOptionButton.TitledItemB(
            title = resourceUtils.getString2(R.string.options_passenger),
            description = comment,
            clearable = comment != null
        )
    }

    /**
     * Marks the button clearable when the minutes differ from the tariff default. For example,
     * with a default of 120 and 180 chosen, it is clearable; at exactly 120 it is not.
     */
    private fun createRentTimeButton(truckOptions: TruckOrderOptions): OrderOptionButton {
        val tariff = truckSettingsInteractor.findTariffOrDefault(
            preparingOrderInteractor.preparingOrder.tariff.cityId,
            preparingOrderInteractor.preparingOrder.tariff.parentId
        )

        return OrderOptionButton.TitledItemD(
            title = rentTimeTitle,
            description = buildTruckTitle(truckOptions),
            clearable = truckOptions.rentTimeMinutes != tariff.defaultMinutes
        )
    }

    private fun createTruckButton(truckOptions: TruckOrderOptions): OrderOptionButton {
        // The description is null when no movers are chosen, and that also makes the button not
        // clearable.
        val truckInfo = buildTruckComment(truckOptions)
        return OrderOptionButton.TitledItemC(
            title = portersTitle,
            description = truckInfo,
            clearable = truckInfo != null
        )
    }

    private fun createCommentButton(comment: String?): OrderOptionButton {
        return OrderOptionButton.TitledItemA(
            title = commentHint,
            description = comment,
            clearable = !comment.isNullOrEmpty()
        )
    }

    private fun rebuildButtons() {
        val newButtons = ArrayList<OrderOptionButton>()
        // GRUZ tariffs get the movers, rent time and comment buttons in that order. Every other
        // tariff gets the comment and passenger buttons.
        if (preparingOrderInteractor.preparingOrder.tariff.service.group == TGFServiceGroup.GRUZ) {
            newButtons.add(createTruckButton(preparingOrderInteractor.preparingOrder.truckOptions))
            newButtons.add(createRentTimeButton(preparingOrderInteractor.preparingOrder.truckOptions))
            newButtons.add(createCommentButton(preparingOrderInteractor.preparingOrder.comment))
        } else {
            newButtons.add(createCommentButton(preparingOrderInteractor.preparingOrder.comment))
            newButtons.add(createPassengerButton(preparingOrderInteractor.preparingOrder.passenger))
        }
        buttons.replaceWith(newButtons)
        view?.setDividerVisible(buttons.isNotEmpty())
        view?.setOrderOptionButtons(buttons)
        updateLoadingState()
    }

    private fun openCommentDialog(dialogHeight: Int?) {
        val modalCurtainId = modalCurtainId
        val comment = preparingOrderInteractor.preparingOrder.comment
        // With the curtain enabled and an id known, the comment editor is navigated to inside the
        // current curtain. Otherwise it opens as a bottom sheet with the given height.
        if (curtainFeatureToggle.isEnabled() && modalCurtainId != null) {
            modalCurtainController.switchCurtainContent(CommentFragment.newInstance(comment), modalCurtainId, NavigationType.NAVIGATE_TO)
        } else {
            bottomSheetController.showOrderCommentDialog(comment, dialogHeight)
        }
    }

    private fun openPassengerDialog(dialogHeight: Int?) {
        val data = preparingOrderInteractor.preparingOrder.passenger
        bottomSheetController.showAddPassengerDialog(passenger = data, dialogHeight = dialogHeight)
    }

    private fun buildTruckComment(order: TruckOrderOptions): String? {
        // Returns null for MoversType.NO. Otherwise it returns the movers text built from the
        // count and the type.
        return if (order.moversType == MoversType.NO) null else moversUtils.getPorterLoadersText(order.moversCount, order.moversType)
    }

    private fun openTruckOptionsDialog(dialogHeight: Int?) {
        bottomSheetController.showPortersDialog(dialogHeight)
    }

    private fun buildTruckTitle(truckOptions: TruckOrderOptions): String {
        // Formats the rent minutes as a long duration string using the app's resources.
        return DurationFormatter.formatDurationLong(truckOptions.rentTimeMinutes, resourceUtils)
    }

    private fun openRentTimeDialog() {
        bottomSheetController.showRentTimeDialog()
    }
}
