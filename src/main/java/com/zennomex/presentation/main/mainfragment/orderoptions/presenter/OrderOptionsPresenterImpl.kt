package com.zennomex.presentation.main.mainfragment.orderoptions.presenter

import android.os.Bundle
import app.inappnotification.factory.AppNotificationFactory as AppNotificationBuilder
import bottomsheet.BottomSheetController
import collectionutils.replaceWith
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent
import com.evernote.android.state.State
import commentdialog.CommentFragment
import featuretoggle.CurtainFeatureToggle
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.curtain.ModalCurtainController
import moverstype.MoversType
import app.core.mvp.BasePresenter
import navigation.NavigationType
import optionsinteractor.OptionsInteractor
import app.options.OptionsResult
import order.changes.OrderField
import orderoptionsmodel.OptionItem
import orderoptionsmodel.OrderOptionButton
import orderoptionspresenter.OrderOptionsPresenter
import app.order.options2.OrderOptionsView
import orderutils.MoversUtils
import orderutils.OptionsUtils
import passengerdialog.PassengerFragment
import app.order.preparing.SolbeDorInteractor
import resourceutils.ResourceUtils
import screenholder.OrderOptionsScreenHolder
import tariffs2.TariffsInteractor
import tgf.core.constants.TGFServiceGroup
import tgf.core.options.domain.entity.OptionEntity
import tgf.core.options.domain.entity.passenger.PassengerData
import preparing.SolbeDorWithChanges
import tgf.core.order.domain.entity.preparing.TruckOrderOptions
import tgf.feature.inappnotification.AppNotificationController
import timeformat.TimeFormatter
import app.configuration.TruckSettingsInteractor

/**
 * Presenter for the order options screen. The checked options are edited in newSelectedOptionsIds
 * and written to the order only in onRetry. The comment, passenger, movers and rent-time buttons
 * instead follow the order's own state.
 */
class OrderOptionsPresenterImpl(
    private val optionsUtils: OptionsUtils,
    private val bottomSheetController: BottomSheetController,
    private val solbeDorInteractor: SolbeDorInteractor,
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
    private val commentHint: String by lazy { resourceUtils.getString2(R.string.options_comment) }

    private val portersTitle: String by lazy { resourceUtils.getString2(R.string.options_porters) }

    private val rentTimeTitle: String by lazy { resourceUtils.getString2(R.string.options_rent_time_title) }

    @State
    var newSelectedOptionsIds: HashSet<Int> = HashSet()

    /**
     * Saved with the state so that a restored screen keeps the user's unsaved toggles. Without it,
     * the order's older selection would be seeded over them again.
     */
    @State
    var isFirstData: Boolean = true

    private val buttons: ArrayList<OrderOptionButton> = ArrayList()
    private val options: ArrayList<OptionItem> = ArrayList()

    private var modalCurtainId: String? = null

    override fun attachView(view: OrderOptionsView) {
        super.attachView(view)
    }

    override fun showModalCurtain(modalCurtainId: String?) {
        this.modalCurtainId = modalCurtainId
    }

    override fun onButtonClick(button: OrderOptionButton) {
        // Clicking a button clears that field on the order. The button text is refreshed when the
        // observed order change arrives.
        when (button) {
            is OrderOptionButton.Comment -> {
                solbeDorInteractor.clearComment()
            }
            is OrderOptionButton.Passenger -> {
                solbeDorInteractor.clearPassenger()
            }
            is OrderOptionButton.Movers -> {
                solbeDorInteractor.clearTruckOptions()
            }
            is OrderOptionButton.RentTime -> {
                solbeDorInteractor.clearRentTime()
            }
        }
        // Clearing can change whether the screen differs from its initial state, so the confirm
        // button is re-evaluated.
        updateConfirmButton()
    }

    override fun onViewCreated(view: OrderOptionsView, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        // Observation starts before the buttons exist. Changes that arrive earlier find no button
        // (indexOfFirst gives -1) and are dropped, and rebuildButtons later reads the current
        // order anyway.
        solbeDorInteractor.observeOrderState().onEach(::onSolbeDorChanged).launchIn(this)
        initOptions()
    }

    private fun initOptions() {
        launch {
            val oldOptions = solbeDorInteractor.getOrder().options.selectedIds
            val tariffId = solbeDorInteractor.solbeDor.tariff.id
            val state = optionsInteractor.loadOptions(tariffId, selectedOptionIds = oldOptions)
            if (state is OptionsResult.Success) {
                rebuildButtons()
                updateAvailableOptions(state.options)
            }
        }
    }

    private fun updateAvailableOptions(availableOptions: List<OptionEntity>) {
        val oldSelectedIds = solbeDorInteractor.getOrder().options.selectedIds
        // The order's selection seeds the screen only once; later it comes from saved state
        if (isFirstData) {
            isFirstData = false
            newSelectedOptionsIds.replaceWith(oldSelectedIds)
            orderOptionsScreenHolder.setInitialOptions(oldSelectedIds)
        }
        // Tariffs with their own options use the order's tariffOptionIds, or the default ids when
        // the order has none.
        val newOptions = if (tariffsInteractor.hasZenveVex(solbeDorInteractor.getOrder().tariff.code)) {
            optionsUtils.buildZenveVex(
                availableOptions = availableOptions,
                tariffOptionIds = solbeDorInteractor.getOrder().tariffOptionIds
                    ?: tariffsInteractor.getDefaultOptionIds().toSet(),
                newSelectedOptionsIds = newSelectedOptionsIds
            )
        } else {
            optionsUtils.buildOptions(availableOptions, solbeDorInteractor.getOrder().tariff, newSelectedOptionsIds)
        }
        options.replaceWith(newOptions)
        presenterView?.showOptions(options)
        updateConfirmButton()
        updateLoadingState()
    }

    private fun refreshSelectedOptions() {
        // Every option is recomputed, not just the toggled one, because isOptionEnabled depends on
        // the whole selection. Toggling one option can enable or disable others.
        val newOptions = options.map { option ->
            option.copy(
                isSelected = newSelectedOptionsIds.contains(option.entity.id),
                isEnabled = optionsUtils.isOptionEnabled(
                    option.entity,
                    solbeDorInteractor.solbeDor.tariff,
                    newSelectedOptionsIds
                )
            )
        }
        options.replaceWith(newOptions)
        presenterView?.showOptions(options)
    }

    private fun updateLoadingState() {
        presenterView?.showLoading(false)
    }

    private fun updateConfirmButton() {
        if (orderOptionsScreenHolder.hasChanges()) {
            presenterView?.setConfirmButton(
                ButtonComponent.Style.PRIMARY,
                resourceUtils.getString2(R.string.common_done)
            )
        } else {
            presenterView?.setConfirmButton(
                ButtonComponent.Style.SECONDARY,
                resourceUtils.getString2(R.string.common_close)
            )
        }
    }

    override fun onClose() {
        presenterView?.close()
    }

    override fun onRetry() {
        // Commits the working selection to the order, then closes the modal curtain if the toggle
        // is on and an id was given, otherwise the view.
        solbeDorInteractor.saveSelectedOptions(newSelectedOptionsIds)
        // A local copy lets the null check smart-cast the mutable property.
        val modalCurtainId = modalCurtainId
        if (curtainFeatureToggle.isEnabled() && modalCurtainId != null) {
            modalCurtainController.close(modalCurtainId)
        } else {
            presenterView?.close()
        }
    }

    // Rebuilds only the buttons whose order fields have changed
    private fun onSolbeDorChanged(message: SolbeDorWithChanges) {
        val modifiedFields = message.getChanges()
        var needsUpdate = false

        if (modifiedFields.contains(OrderField.COMMENT)) {
            // The button exists only for the matching service group. For example, no Passenger
            // button exists for GRUZ, so a change with no button is skipped.
            val commentIndex = buttons.indexOfFirst { it is OrderOptionButton.Comment }
            if (commentIndex != -1) {
                buttons[commentIndex] = createCommentButton(
                    comment = solbeDorInteractor.solbeDor.comment
                )
                needsUpdate = true
            }
        }
        if (modifiedFields.contains(OrderField.PASSENGER)) {
            val passengerIndex = buttons.indexOfFirst { it is OrderOptionButton.Passenger }
            if (passengerIndex != -1) {
                buttons[passengerIndex] = createPassengerButton(
                    data = solbeDorInteractor.solbeDor.passenger
                )
                needsUpdate = true
            }
        }
        // Both the movers button and the rent-time button are built from truckOptions, so one
        // truck change refreshes both.
        if (modifiedFields.contains(OrderField.TRUCK_OPTIONS)) {
            val truckOptionsIndex = buttons.indexOfFirst { it is OrderOptionButton.Movers }
            if (truckOptionsIndex != -1) {
                buttons[truckOptionsIndex] = createTruckButton(
                    truckOptions = solbeDorInteractor.solbeDor.truckOptions
                )
                needsUpdate = true
            }

            val rentTimeIndex = buttons.indexOfFirst { it is OrderOptionButton.RentTime }
            if (rentTimeIndex != -1) {
                buttons[rentTimeIndex] = createRentTimeButton(
                    truckOptions = solbeDorInteractor.solbeDor.truckOptions
                )
                needsUpdate = true
            }
        }
        // The view is redrawn only when at least one button was actually replaced.
        if (needsUpdate) {
            presenterView?.showButtons(buttons)
        }
    }

    override fun showDialog(button: OrderOptionButton, dialogHeight: Int?) {
        when (button) {
            is OrderOptionButton.Comment -> openCommentDialog(dialogHeight)
            is OrderOptionButton.Passenger -> openPassengerDialog(dialogHeight)
            is OrderOptionButton.Movers -> openTruckOptionsDialog(dialogHeight)
            is OrderOptionButton.RentTime -> openRentTimeDialog()
        }
    }

    override fun onItemSelected(position: Int) {
        val option = options.getOrNull(position) ?: return
        // An option that can't be chosen explains why instead of toggling
        if (!option.isEnabled && !option.isSelected) {
            val title = optionsUtils.getUnavailableReason(
                option.entity,
                solbeDorInteractor.solbeDor.tariff,
                newSelectedOptionsIds
            )
            appNotificationController.show(appNotificationBuilder.buildInfo(title))
            return
        }
        if (option.isSelected) {
            newSelectedOptionsIds.remove(option.id)
        } else {
            newSelectedOptionsIds.add(option.id)
        }
        // The holder must get the new selection before updateConfirmButton, since hasChanges
        // decides between Done and Close.
        orderOptionsScreenHolder.setSelectedOptions(newSelectedOptionsIds)
        refreshSelectedOptions()
        updateConfirmButton()
        updateLoadingState()
    }

    private fun createPassengerButton(data: PassengerData): OrderOptionButton.Passenger {
        val comment = optionsUtils.formatPassenger(data)
        return OrderOptionButton.Passenger(
            title = resourceUtils.getString2(R.string.options_passenger),
            comment = comment,
            isHighlighted = comment != null
        )
    }

    private fun createRentTimeButton(truckOptions: TruckOrderOptions): OrderOptionButton {
        val tariff = truckSettingsInteractor.findTariffOrDefault(
            solbeDorInteractor.solbeDor.tariff.id,
            solbeDorInteractor.solbeDor.tariff.code
        )

        return OrderOptionButton.RentTime(
            title = rentTimeTitle,
            truckInfo = buildTruckTitle(truckOptions),
            isHighlighted = truckOptions.rentTimeMinutes != tariff.defaultMinutes
        )
    }

    private fun createTruckButton(truckOptions: TruckOrderOptions): OrderOptionButton {
        val truckInfo = buildTruckComment(truckOptions)
        return OrderOptionButton.Movers(
            title = portersTitle,
            truckInfo = truckInfo,
            isHighlighted = truckInfo != null
        )
    }

    private fun createCommentButton(comment: String?): OrderOptionButton.Comment {
        return OrderOptionButton.Comment(
            title = commentHint,
            comment = comment,
            isHighlighted = !comment.isNullOrEmpty()
        )
    }

    private fun rebuildButtons() {
        val newButtons = ArrayList<OrderOptionButton>()
        // GRUZ shows truck, rent time and comment, in that order. Every other group shows comment
        // and passenger, so the list is never empty.
        if (solbeDorInteractor.solbeDor.tariff.service.group == TGFServiceGroup.GRUZ) {
            newButtons.add(createTruckButton(solbeDorInteractor.solbeDor.truckOptions))
            newButtons.add(createRentTimeButton(solbeDorInteractor.solbeDor.truckOptions))
            newButtons.add(createCommentButton(solbeDorInteractor.solbeDor.comment))
        } else {
            newButtons.add(createCommentButton(solbeDorInteractor.solbeDor.comment))
            newButtons.add(createPassengerButton(solbeDorInteractor.solbeDor.passenger))
        }
        buttons.replaceWith(newButtons)
        presenterView?.setButtonsVisible(buttons.isNotEmpty())
        presenterView?.showButtons(buttons)
        updateLoadingState()
    }

    private fun openCommentDialog(dialogHeight: Int?) {
        val modalCurtainId = modalCurtainId
        val comment = solbeDorInteractor.solbeDor.comment
        // The curtain route needs both the toggle and a curtain id. Otherwise the bottom sheet is
        // used, with the given height.
        if (curtainFeatureToggle.isEnabled() && modalCurtainId != null) {
            modalCurtainController.navigate(CommentFragment.newInstance(comment), modalCurtainId, NavigationType.NAVIGATE_TO)
        } else {
            bottomSheetController.showCommentDialog(comment, dialogHeight)
        }
    }

    private fun openPassengerDialog(dialogHeight: Int?) {
        val modalCurtainId = modalCurtainId
        val data = solbeDorInteractor.solbeDor.passenger
        if (curtainFeatureToggle.isEnabled() && modalCurtainId != null) {
            modalCurtainController.navigate(PassengerFragment.newInstance(data), modalCurtainId, NavigationType.NAVIGATE_TO)
        } else {
            bottomSheetController.showPassengerDialog(data = data, dialogHeight = dialogHeight)
        }
    }

    private fun buildTruckComment(order: TruckOrderOptions): String? {
        return if (order.moversType == MoversType.NO) null else moversUtils.getPorterLoadersText(order.moversCount, order.moversType)
    }

    private fun openTruckOptionsDialog(dialogHeight: Int?) {
        bottomSheetController.showTruckOptionsDialog(dialogHeight)
    }

    private fun buildTruckTitle(truckOptions: TruckOrderOptions): String {
        // The title shows the rent time in minutes, formatted for display.
        return TimeFormatter.format(truckOptions.rentTimeMinutes, resourceUtils)
    }

    private fun openRentTimeDialog() {
        bottomSheetController.showRentTimeDialog()
    }
}
