/*
 * Drives the entrance-number screen. It shows the preparing order's pick-up address and entrance,
 * cuts typed text down to at most two digits, and saves the entrance to the order on confirm.
 * Order data reaches processOrderChanges from the interactor's flow, and once more when the view
 * attaches. Typed text goes through onEntranceInput. Both paths end in showEntrance, which keeps
 * entranceInfo, the field and the done button in step.
 */
package app.provider.cache

import android.os.Bundle
import app.address2.AddressFormatter
import app.core3.ResourceProvider
import app.injection2.EntranceView
import app.order.preparing.PreparingOrderInteractor
import order.changes.OrderChanges
import order.changes.OrderField
import app.resids.BasePresenter
import com.zennomex.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import preparing.PreparingOrderWithChanges

class EntrancePresenterImpl(
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val resourceUtils: ResourceProvider,
    private val addressFormatter: AddressFormatter
) : BasePresenter<EntranceView>(), EntrancePresenter {

    companion object {
    }

    /**
     * This prefix goes before the digits in the field. It is read once at construction and is also
     * used to detect when the user has edited the prefix.
     */
    private val entrancePlaceholder: String = resourceUtils.getString2(R.string.order_entrance_number_placeholder)

    private var entranceInfo = EntranceInfo()

    override fun attachView(view: EntranceView, savedState: Bundle?) {
        super.attachView(view, savedState)

        preparingOrderInteractor.observeOrder().onEach(::processOrderChanges).launchIn(this)

        // Replays the current order with every field marked as changed, so the address and
        // entrance appear at once instead of waiting for the flow's next emission.
        processOrderChanges(PreparingOrderWithChanges(preparingOrderInteractor.preparingOrder, OrderChanges(OrderField.values().toSet())))
    }

    override fun start() {
        view?.apply {
            // Leaves room for the prefix plus the two digits that onEntranceInput keeps.
            setMaxLength(entrancePlaceholder.length + 2)
            showProgress(false)
            focusEntrance()
        }
    }

    override fun onBackClicked() {
        dismissScreen()
    }

    override fun onConfirmClicked() {
        preparingOrderInteractor.setMainEntrance(entranceInfo.entranceText)
        dismissScreen()
    }

    override fun onEntranceInput(text: String?) {
        val digits = text?.filter { it.isDigit() }?.take(2)
        // Unchanged digits with text that no longer holds the whole prefix mean the user deleted
        // into the prefix. For example, with 12 stored, removing one prefix character still yields
        // 12, so the entrance is cleared instead of redrawn.
        if (digits == entranceInfo.entranceText && digits != text && text != null && !text.contains(entrancePlaceholder)) {
            showEntrance(null)
        } else {
            showEntrance(digits)
        }
    }

    private fun dismissScreen() {
        view?.apply {
            hideKeyboard()
            close()
        }
    }

    private fun showPickUpAddress(address: String?) {
        entranceInfo = entranceInfo.copy(addressText = address)
        view?.setAddress(address ?: resourceUtils.getString2(R.string.address_unknown))
    }

    private fun showEntrance(entrance: String?) {
        if (entrance != null && !entrance.isBlank()) {
            entranceInfo = entranceInfo.copy(entranceText = entrance)
            view?.run {
                setEntrance(entrancePlaceholder + entrance)
                setDoneButton(true, resourceUtils.getString2(R.string.common_done))
            }
        } else {
            entranceInfo = entranceInfo.copy(entranceText = null)
            view?.apply {
                setEntrance(null)
                setDoneButton(false, resourceUtils.getString2(R.string.common_close))
            }
        }
    }

    private fun processOrderChanges(wrapper: PreparingOrderWithChanges) {
        if (wrapper.changes.contains(OrderField.PICK_UP_ADDRESS)) {
            showPickUpAddress(wrapper.order.address?.getFullText(addressFormatter))
        }
        if (wrapper.changes.contains(OrderField.ENTRANCE)) {
            showEntrance(wrapper.order.address?.details?.enter)
        }
    }

    private data class EntranceInfo(
        val orderId: String? = null,
        val addressText: String? = null,
        val entranceText: String? = null
    )
}
