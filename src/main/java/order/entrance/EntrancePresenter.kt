/*
 * Edits the entrance number of the pickup address for the order being prepared. On attach it
 * subscribes to order state changes and also replays every field once, so the address and entrance
 * appear immediately. Each change updates a private EntranceInfo snapshot and the view. User input
 * goes through setEntranceText, which keeps at most two digits, and onDone writes the stored
 * entrance back to the preparing order before hiding the keyboard and closing the view.
 */
package order.entrance

import android.os.Bundle
import app.core.mvp.BasePresenter
import app.core.resources.ResourceProvider
import app.order.preparing.PreparingOrderPresenter
import com.zennomex.R
import app.address2.AddressFormatter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import order.changes.OrderChanges
import order.changes.OrderField
import preparing.PreparingOrderWithChanges

class EntrancePresenter(
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val resourceUtils: ResourceProvider,
    private val addressFormatter: AddressFormatter
) : BasePresenter<app.entrance.EntranceView>(), EntranceContract {

    /**
     * Prefix shown before the digits; setEntranceText checks input against it, and start sizes the
     * field by its length.
     */
    private val entrancePlaceholder = resourceUtils.getString(R.string.order_entrance_number_placeholder)
    private var entranceInfo = EntranceInfo()

    override fun attachView(view: app.entrance.EntranceView, savedState: Bundle?) {
        super.attachView(view, savedState)

        // Collection runs in the presenter's own coroutine scope (launchIn(this)), so it lasts as
        // long as that scope.
        preparingOrderInteractor.observeOrderState().onEach(::processOrderChanges).launchIn(this)

        // Apply every field of the current order
        processOrderChanges(
            PreparingOrderWithChanges(
                preparingOrderInteractor.preparingOrder,
                OrderChanges((OrderField.values().toSet()))
            )
        )
    }

    /**
     * Does nothing when no view is attached.
     */
    private fun releaseView() {
        val view = presenterView
        if (view != null) {
            view.hideKeyboard()
            view.close()
        }
    }

    private fun showAddress(addressText: String?) {
        entranceInfo = entranceInfo.copy(
            addressText = addressText
        )
        // A null address is stored as null, but the view gets the "unknown address" string.
        presenterView?.setAddress(addressText ?: resourceUtils.getString(R.string.address_unknown))
    }

    private fun showEntrance(entranceText: String?) {
        // A blank or null entrance is stored as null and the button gets false with the close
        // label; otherwise the view shows the placeholder followed by the digits and the button
        // gets true with the done label.
        if (entranceText.isNullOrBlank()) {
            entranceInfo = entranceInfo.copy(
                entranceText = null
            )
            presenterView?.run {
                setEntrance(null)
                setDoneButtonStyle(false, resourceUtils.getString(R.string.common_close))
            }
        } else {
            entranceInfo = entranceInfo.copy(
                entranceText = entranceText
            )
            presenterView?.run {
                setEntrance(entrancePlaceholder + entranceText)
                setDoneButtonStyle(true, resourceUtils.getString(R.string.common_done))
            }
        }
    }

    private fun processOrderChanges(orderChanges: PreparingOrderWithChanges) {
        if (orderChanges.changes.contains(OrderField.PICK_UP_ADDRESS)) {
            showAddress(orderChanges.order.pickUpAddress?.getFullText(addressFormatter))
        }
        if (orderChanges.changes.contains(OrderField.ENTRANCE)) {
            showEntrance(orderChanges.order.pickUpAddress?.details?.enter)
        }
    }

    override fun onClose() = releaseView()

    override fun onDone() {
        // A null entrance is written to the order as an empty string.
        preparingOrderInteractor.setEntrance(entranceInfo.entranceText.orEmpty())
        releaseView()
    }

    override fun setEntranceText(text: String?) {
        // Digits are taken from the whole text, placeholder included; e.g. "4a56" gives "456",
        // then take(2) gives "45".
        val cleanText = text?.filter { it.isDigit() }
        val newEntrance = cleanText?.take(2)

        // Editing the placeholder without changing the digits clears the entrance
        if (newEntrance == null || newEntrance != entranceInfo.entranceText || newEntrance == text || text == null || text.startsWith(entrancePlaceholder)) {
            showEntrance(newEntrance)
        } else {
            showEntrance(null)
        }
    }

    override fun start() {
        presenterView?.run {
            // The limit allows the placeholder plus the two digits that setEntranceText keeps.
            setMaxLength(entrancePlaceholder.length + 2)
            setLoading(false)
            focusEntranceField()
        }
    }

    /**
     * Immutable snapshot replaced through copy on each update; only addressText and entranceText
     * are assigned here.
     */
    private data class EntranceInfo(
        val orderId: String? = null,
        val addressText: String? = null,
        val entranceText: String? = null
    )

    companion object
}
