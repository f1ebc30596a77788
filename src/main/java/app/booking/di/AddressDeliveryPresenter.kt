/*
 * Shared presenter logic for a bottom sheet where the user edits the delivery details of an
 * address: recipient name, phone, entrance, intercom, apartment level and number, and a comment.
 * Subclasses decide where the current delivery data is read from and written to. Each field
 * handler copies that data with one field replaced and passes it back through saveDeliveryData.
 * attachView renders the data and title, then follows order events while the presenter's scope
 * lives. Done either closes the sheet or, for a prepared order with blank apartment fields, shows
 * a dialog that names those fields.
 */
package app.booking.di

import android.os.Bundle
import app.address.DeliveryFieldsFormatter
import app.core.mvp.BasePresenter
import app.core.mvp.Presenter
import app.core.resources.ResourceProvider
import app.delivery2.DeliveryDestinationView
import app.order.domain.OrderRepository
import app.order.preparing.PreparingOrderPresenter
import app.phone2.PhoneFormatter
import app.screen2.BottomSheetRouter
import com.zennomex.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import tgf.core.addresses.entity.AddressEntity
import preparing.PreparingOrderWithChanges

abstract class AddressDeliveryPresenter(
    private val router: BottomSheetRouter,
    private val resourceUtils: ResourceProvider,
    private val orderInteractor: OrderRepository,
    private val preparingOrderInteractor: PreparingOrderPresenter
) : BasePresenter<DeliveryDestinationView>(), Presenter<DeliveryDestinationView> {

    //region State

    protected abstract val deliveryData: AddressEntity.AddressDeliveryData

    abstract fun onPreparingOrderChanged(preparingOrder: PreparingOrderWithChanges)

    abstract fun showDeliveryData()

    abstract fun showTitle()

    protected abstract fun saveDeliveryData(deliveryData: AddressEntity.AddressDeliveryData?)

    /**
     * The prepared flag is read from the preparing order on each access, so it follows order
     * changes.
     */
    protected val isOrderPrepared: Boolean
        get() = preparingOrderInteractor.order.info.isPrepared

    //endregion

    //region Input events

    fun onNameChanged(newName: String) {
        saveDeliveryData(deliveryData.copy(name = newName))
    }

    fun onPhoneChanged(newPhone: String) {
        // Done stays disabled while the typed phone matches none of the PhoneFormatter templates.
        presenterView?.setDoneButtonEnabled(isPhoneValid(newPhone))
        saveDeliveryData(deliveryData.copy(phone = newPhone))
    }

    fun onApartmentLevelChanged(newApartmentLevel: String) {
        saveDeliveryData(deliveryData.copy(apartmentLevel = newApartmentLevel))
    }

    fun onApartmentNumberChanged(newApartmentNumber: String) {
        saveDeliveryData(deliveryData.copy(apartmentNumber = newApartmentNumber))
    }

    fun onIntercomChanged(newIntercom: String) {
        saveDeliveryData(deliveryData.copy(intercom = newIntercom))
    }

    fun onCommentChanged(comment: String) {
        saveDeliveryData(deliveryData.copy(comment = comment))
    }

    protected abstract fun saveEntrance(entrance: String)

    protected abstract val entrance: String?

    fun onEntranceChanged(newEntrance: String) {
        saveEntrance(newEntrance)
    }

    override fun attachView(view: DeliveryDestinationView, savedState: Bundle?) {
        super.attachView(view, savedState)
        showDeliveryData()
        showTitle()
        // Each order event goes to onPreparingOrderChanged, and launchIn(this) ties the collection
        // to the presenter's own coroutine scope.
        orderInteractor.observeOrderEvents()
            .onEach(::onPreparingOrderChanged)
            .launchIn(this)
    }

    fun onCloseClicked() {
        router.dismiss()
    }

    fun onBackClicked() {
        router.dismiss()
    }

    abstract fun openSearchAddress()

    fun onDoneClicked() {
        // Example: for a prepared order with entrance and intercom filled but apartment level and
        // number empty, the dialog names those two fields and the sheet stays open. For an order
        // that is not prepared, the sheet closes whatever is empty.
        if (canSubmitDeliveryData()) {
            val message = buildEmptyFieldsMessage()
            presenterView?.showEmptyFieldsDialog(message)
        } else {
            router.dismiss()
        }
    }

    fun onPermissionResult(isPermanently: Boolean) {
        if (isPermanently) {
            router.showPermissionSnackbar()
        }
    }

    fun onIgnoredAction() {}

    fun onSkippedAction() {}

    fun onPickContactClicked() {
        presenterView?.pickContact()
    }

    fun onContactPicked(phone: String?, name: String?) {
        // Both values must be present and the phone must match a known template; a partial or
        // unmatched contact only shows the invalid-number message.
        if (phone != null && name != null && PhoneFormatter.matchesAnyTemplate(phone)) {
            presenterView?.setPhone(phone)
            presenterView?.setPersonName(name)
        } else {
            presenterView?.showMessage(resourceUtils.getString(R.string.error_invalid_phone_number))
        }
    }

    //endregion

    //region Internal

    protected fun isPhoneValid(phoneNumber: String?): Boolean = PhoneFormatter.matchesAnyTemplate(phoneNumber)

    // True when the order is prepared and at least one required field is still empty
    private fun canSubmitDeliveryData(): Boolean {
        val deliveryData = deliveryData
        with(deliveryData) {
            val isOrderPrepared = isOrderPrepared
            // isNullOrEmpty treats whitespace-only text as filled.
            val fieldsAreNotBlank = !entrance.isNullOrEmpty() &&
                    !intercom.isNullOrEmpty() &&
                    !apartmentLevel.isNullOrEmpty() &&
                    !apartmentNumber.isNullOrEmpty()
            return isOrderPrepared && !fieldsAreNotBlank
        }
    }

    private fun buildEmptyFieldsMessage(): String = with(deliveryData) {
        // Ids are collected in the fixed order entrance, intercom, apartment level, apartment
        // number, so the message lists the fields in that order.
        val notFilledFields = ArrayList<Int>()
        if (entrance.isNullOrEmpty()) {
            notFilledFields.add(R.string.delivery_field_entrance)
        }
        if (intercom.isNullOrEmpty()) {
            notFilledFields.add(R.string.delivery_field_intercom)
        }
        if (apartmentLevel.isNullOrEmpty()) {
            notFilledFields.add(R.string.delivery_field_apartment_level)
        }
        if (apartmentNumber.isNullOrEmpty()) {
            notFilledFields.add(R.string.delivery_field_apartment_number)
        }

        with(resourceUtils) {
            val fields = notFilledFields.map { getString(it) }
            // DeliveryFieldsFormatter joins the field names, and the result is inserted into the
            // description template.
            val formattedFields = DeliveryFieldsFormatter.formatEmptyFields(fields, resourceUtils)
            getFormattedString(R.string.delivery_empty_fields_description, formattedFields)
        }
    }

    //endregion
}
