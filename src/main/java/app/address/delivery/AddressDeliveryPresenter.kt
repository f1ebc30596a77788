/*
 * Drives an address details bottom sheet: on attach it fills the view's fields and title, then
 * follows order events while the presenter's coroutine scope lives. Subclasses pick which address
 * is edited by supplying read and save hooks for its entrance and delivery data. Each field
 * callback here reads the current data, copies in one changed value and hands the whole object
 * back. Done closes the sheet unless delivery is required and any of entrance, intercom, apartment
 * level or apartment number is blank; in that case the view shows a dialog naming the blank ones.
 */
package app.address.delivery

import android.os.Bundle
import app.core3.ResourceProvider
import app.injection.DeliveryDestinationView
import app.order.domain.OrderRepository
import app.order.preparing.PreparingOrderPresenter
import app.screen2.BottomSheetRouter
import app.phone.PhoneFormatter
import app.resids.BasePresenter
import app.resids.MvpPresenter
import com.zennomex.R
import delivery.DeliveryFieldsFormatter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import tgf.core.addresses.entity.AddressEntity
import preparing.PreparingOrderWithChanges

/**
 * Base presenter for address delivery data screens.
 *
 * @property router delivery screen router.
 * @property resourceUtils resource utils.
 */
abstract class AddressDeliveryPresenter(
    private val router: BottomSheetRouter,
    private val resourceUtils: ResourceProvider,
    private val orderInteractor: OrderRepository,
    private val preparingOrderInteractor: PreparingOrderPresenter
) : BasePresenter<DeliveryDestinationView>(), MvpPresenter<DeliveryDestinationView> {
    override fun attachView(view: DeliveryDestinationView, savedState: Bundle?) {
        // The base attach must run first so that view is set, because the shown subclasses'
        // bindFields and bindTitle return early while view is null.
        super.attachView(view, savedState)
        bindFields()
        bindTitle()
        // launchIn(this) ties the subscription to the presenter's own coroutine scope, so each
        // order event reaches onPreparingOrderChanged until that scope ends; it starts only after
        // the first bind.
        orderInteractor.observeOrderEvents()
            .onEach(::onPreparingOrderChanged)
            .launchIn(this)
    }

    abstract fun onPreparingOrderChanged(preparingOrder: PreparingOrderWithChanges)

    abstract fun bindFields()

    abstract fun bindTitle()

    abstract fun openSearch()

    protected abstract fun saveEntrance(entrance: String)

    protected abstract fun getEntrance(): String?

    protected abstract fun getDeliveryData(): AddressEntity.AddressDeliveryData

    protected abstract fun saveDeliveryData(deliveryData: AddressEntity.AddressDeliveryData)

    fun onEmptyAction() {
    }

    /**
     * Null and empty both count as blank. Example: delivery required, entrance "2", intercom empty
     * gives isFieldsFilled false, so the result is true; when delivery is not required the result
     * is false whatever is blank.
     */
    private fun isAddressIncomplete(): Boolean {
        val siteFields = getDeliveryData()
        val isFieldsFilled = getEntrance().isNullOrEmpty().not()
            .and(siteFields.intercom.isNullOrEmpty().not())
            .and(siteFields.apartmentLevel.isNullOrEmpty().not())
            .and(siteFields.apartmentNumber.isNullOrEmpty().not())
        return isDeliveryRequired() && isFieldsFilled.not()
    }

    fun onEmptyClick() {
    }

    fun onEntranceChanged(newEntrance: String) {
        saveEntrance(newEntrance)
    }

    /**
     * Read, copy, save: an edit keeps earlier values only if getDeliveryData returns what the last
     * saveDeliveryData stored; the handlers below follow the same pattern.
     */
    fun onIntercomChanged(newIntercom: String) {
        val deliveryData = getDeliveryData()
        val newDeliveryData = deliveryData.copy(intercom = newIntercom)
        saveDeliveryData(newDeliveryData)
    }

    fun onApartmentLevelChanged(newApartmentLevel: String) {
        val deliveryData = getDeliveryData()
        val newDeliveryData = deliveryData.copy(apartmentLevel = newApartmentLevel)
        saveDeliveryData(newDeliveryData)
    }

    fun onApartmentNumberChanged(newApartmentNumber: String) {
        val deliveryData = getDeliveryData()
        val newDeliveryData = deliveryData.copy(apartmentNumber = newApartmentNumber)
        saveDeliveryData(newDeliveryData)
    }

    fun onNameChanged(newName: String) {
        val deliveryData = getDeliveryData()
        val newDeliveryData = deliveryData.copy(contactName = newName)
        saveDeliveryData(newDeliveryData)
    }

    fun onPhoneChanged(newPhone: String) {
        // The Done button follows phone validity on every change, checked before the value is
        // saved; no other handler here changes it.
        view?.setDoneEnabled(isValidPhone(newPhone))

        val deliveryData = getDeliveryData()
        val newDeliveryData = deliveryData.copy(contactPhoneNumber = newPhone)
        saveDeliveryData(newDeliveryData)
    }

    fun onCommentChanged(comment: String) {
        val deliveryData = getDeliveryData()
        val newDeliveryData = deliveryData.copy(comment = comment)
        saveDeliveryData(newDeliveryData)
    }

    fun onBackClick() {
        router.dismiss()
    }

    fun onCancelClick() {
        router.dismiss()
    }

    fun onDoneClick() {
        // The only path that keeps the sheet open: blank required fields show the dialog instead
        // of dismissing.
        if (isAddressIncomplete()) {
            view?.showEmptyFieldsDialog(buildEmptyFieldsMessage())
        } else {
            router.dismiss()
        }
    }

    /**
     * Only a permanent dismissal asks the router for the permission snackbar; otherwise nothing
     * happens.
     */
    fun onPermanentDismiss(isPermanently: Boolean) {
        if (isPermanently) {
            router.showPermissionSnackbar()
        }
    }

    fun showDetailsDialog() {
        view?.requestContactPermission()
    }

    fun onContactPicked(phone: String?, name: String?) {
        val view = view
        // A missing phone or name, or a phone PhoneFormatter rejects, shows the invalid-number
        // message and leaves the fields untouched; otherwise the contact is only pushed into the
        // view, not saved here.
        if (phone == null || name == null || !PhoneFormatter.isValidPhone(phone)) {
            view?.showMessage(resourceUtils.getString(R.string.error_invalid_phone_number))
            return
        }
        view?.setPhone(phone)
        view?.setPersonName(name)
    }

    protected fun isDeliveryRequired(): Boolean {
        return preparingOrderInteractor.preparingOrder.getDeliverySettings().isDeliveryRequired()
    }

    protected fun isValidPhone(phoneNumber: String?): Boolean {
        return PhoneFormatter.isValidPhone(phoneNumber)
    }

    /**
     * Checks the same four fields in the same order as isAddressIncomplete; for example, with
     * intercom and apartment level blank, their two resolved names are joined by
     * DeliveryFieldsFormatter and inserted into the description string.
     */
    private fun buildEmptyFieldsMessage(): String {
        val deliveryData = getDeliveryData()
        val emptyFields = mutableListOf<Int>()
        if (getEntrance().isNullOrEmpty()) {
            emptyFields += R.string.delivery_field_entrance
        }
        if (deliveryData.intercom.isNullOrEmpty()) {
            emptyFields += R.string.delivery_field_intercom
        }
        if (deliveryData.apartmentLevel.isNullOrEmpty()) {
            emptyFields += R.string.delivery_field_apartment_level
        }
        if (deliveryData.apartmentNumber.isNullOrEmpty()) {
            emptyFields += R.string.delivery_field_apartment_number
        }
        val names = emptyFields.map {
            resourceUtils.getString(it)
        }
        return resourceUtils.getFormattedString(
            R.string.delivery_empty_fields_description,
            DeliveryFieldsFormatter.joinEmptyFields(names, resourceUtils)
        )
    }
}
