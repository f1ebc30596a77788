/*
 * Shows the order's required options in a modal list and lets the user toggle them, then writes
 * the chosen set back to the order on back. showRequiredOptions fetches the options for the
 * selected address, keeps only the required ones, and passes them to showAvailableOptions. That
 * method seeds newSelectedOptionsIds from the order once, maps the options to list items and
 * updates the done button. Each tap in onPositionSelected changes the shared ID set, then rebuilds
 * every visible item and the button from it. visibleOptions is the positional list the view
 * renders and taps refer to.
 */
package com.zennomex.presentation.main.mainfragment.orderoptions.presenter

import app.resids.BasePresenter
import app.core.resources.ResourceProvider
import app.helpers.OrderOptionsMapper
import app.orderoptions.RequiredOptionsView as TariffOptionsView
import app.order.preparing.PreparingOrderPresenter
import app.util.collections.replaceAll
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent
import com.evernote.android.state.State
import curtain.CurtainManager
import curtaintoggle.CurtainFeatureToggle
import kotlinx.coroutines.launch
import app.order.options.OrderTariffOption as OptionItem
import app.ui.modal.OptionsModalView as OptionsView
import app.options.interactor.OptionsInteractor
import tariffs2.TariffsInteractor
import tgf.core.options.domain.entity.OptionEntity

class OrderRequiredOptionsPresenterImpl(
    private val tariffsInteractor: TariffsInteractor,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val optionsInteractor: OptionsInteractor,
    private val modalCurtainController: CurtainManager,
    private val resourceUtils: ResourceProvider,
    private val optionsUtils: OrderOptionsMapper,
    private val curtainFeatureToggle: CurtainFeatureToggle
) : BasePresenter<TariffOptionsView>(), OptionsView {

    @State
    var newSelectedOptionsIds: HashSet<Int> = HashSet()

    /**
     * After the first load this stays false, so later loads keep the user's edits instead of
     * resetting them to the order's options.
     */
    @State
    var isFirstData: Boolean = true

    /**
     * Same order as the list on screen, so a tap position indexes straight into it.
     */
    private val visibleOptions: MutableList<OptionItem> = ArrayList()
    /**
     * Only onCurtainHidden sets this; while it is null, onBack closes the view instead of hiding a
     * curtain.
     */
    private var modalCurtainId: String? = null

    override fun showRequiredOptions(requiredOptionIds: List<Int>?) {
        // No required IDs means there is nothing to choose, so the modal closes without fetching.
        if (requiredOptionIds.isNullOrEmpty()) {
            view?.close()
            return
        }

        launch {
            // The result keeps the fetched order and drops any option whose ID is not required, so
            // it can be shorter than requiredOptionIds.
            val options = optionsInteractor.fetchOptions(preparingOrderInteractor.getSelectedAddressIndex())
                    .options.filter { it.id in requiredOptionIds }
            showAvailableOptions(options)
        }
    }

    private fun showAvailableOptions(availableOptions: List<OptionEntity>) {
        val initialSelectedIds = preparingOrderInteractor.preparingOrder.options.optionsIds
        if (isFirstData) {
            isFirstData = false
            newSelectedOptionsIds.replaceAll(initialSelectedIds)
        }

        // Items are built against the current selection, so restored or edited choices appear
        // selected rather than the order's original ones.
        val displayOptions = optionsUtils.toOptionItemsForTariff(
                availableOptions,
                preparingOrderInteractor.preparingOrder.tariff,
                newSelectedOptionsIds
        )
        visibleOptions.replaceAll(displayOptions)
        view?.showOrderTariffOptions(visibleOptions)
        updateDoneButton()
    }

    private fun refreshOptionItems() {
        // isEnabled for one option depends on the whole selection, so every item is recomputed
        // after any toggle, not just the tapped one.
        val freshItems = visibleOptions.map { optionItem ->
            optionItem.copy(
                    isSelected = newSelectedOptionsIds.contains(optionItem.option.id),
                    isEnabled = optionsUtils.isSelectableForTariff(
                            optionItem.option,
                            preparingOrderInteractor.preparingOrder.tariff,
                            newSelectedOptionsIds
                    )
            )
        }
        visibleOptions.replaceAll(freshItems)
        view?.showOrderTariffOptions(visibleOptions)
    }

    private fun updateDoneButton() {
        // Done is shown as primary when tariffsInteractor says the selection differs for the
        // order's tariff ID; otherwise the button is a secondary Close.
        val changed = !tariffsInteractor.isSameOptionsSelected(
                preparingOrderInteractor.preparingOrder.tariff.id,
                newSelectedOptionsIds
        )
        if (changed) {
            view?.setDoneButton(ButtonComponent.ButtonType.PRIMARY, resourceUtils.getString(R.string.common_done))
        } else {
            view?.setDoneButton(ButtonComponent.ButtonType.SECONDARY, resourceUtils.getString(R.string.common_close))
        }
    }

    override fun onPositionSelected(position: Int) {
        // An out-of-range position is ignored.
        val option = visibleOptions.getOrNull(position) ?: return
        // A disabled, unselected option only explains why it is unavailable. A disabled option
        // that is already selected can still be deselected.
        if (!option.isEnabled && !option.isSelected) {
            view?.showMessage(
                    optionsUtils.getUnavailableReason(
                            option.option,
                            preparingOrderInteractor.preparingOrder.tariff,
                            newSelectedOptionsIds
                    )
            )
            return
        }
        if (option.isSelected) {
            newSelectedOptionsIds.remove(option.id)
        } else {
            newSelectedOptionsIds.add(option.id)
        }
        refreshOptionItems()
        updateDoneButton()
    }

    override fun onBack() {
        // The selection is written to the order on every back press, even when nothing changed.
        preparingOrderInteractor.setOptions(newSelectedOptionsIds)
        if (curtainFeatureToggle.isEnabled() && modalCurtainId != null) {
            modalCurtainController.hideCurtain(modalCurtainId!!)
        } else {
            view?.close()
        }
    }

    override fun onCurtainHidden(modalCurtainId: String?) {
        this.modalCurtainId = modalCurtainId
    }
}
