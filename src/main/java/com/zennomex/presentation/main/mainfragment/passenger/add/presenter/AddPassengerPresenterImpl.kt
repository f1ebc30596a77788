/*
 * Drives the add-passenger screen. It keeps one AddPassengerViewModel as the screen state,
 * replaces it with an updated copy on each phone, name, contact or checkbox event, and sends it to
 * the attached view through render. showPassenger must run first: it seeds that state and the
 * return target, and start then renders it. On saveAndClose the state is checked, and the
 * passenger (or null) goes either to the order being prepared or to a tagged result. The contact
 * is then saved or removed in a coroutine, and the screen closes through a curtain or through the
 * view.
 */
package com.zennomex.presentation.main.mainfragment.passenger.add.presenter

import android.content.Context
import app.core.mvp.BasePresenter
import app.core.resources.ResourceProvider
import app.inappnotification.factory.AppNotificationFactory
import app.order.preparing.PreparingOrderPresenter
import app.passenger.di.PassengerPhoneView
import app.phone2.PhoneFormatter
import app.phone2.PhoneTemplatesHelper
import app.results.ResultsProcessor
import auth.AuthInteractor
import com.zennomex.R
import com.zennomex.contacts.entity.CmContact
import com.evernote.android.state.State
import contacts.ContactsInteractor
import curtain.CurtainManager
import curtaintoggle.CurtainFeatureToggle
import kotlinx.coroutines.launch
import passenger.PassengerHolder
import passenger.add.dialog.AddPassengerView
import zalnotro.PassengerSelectionInteractor
import tgf.core.options.domain.entity.passenger.PassengerData
import tgf.core.utils.phone.PhoneTemplateEntity
import tgf.feature.inappnotification.AppNotificationController

class AddPassengerPresenterImpl(
    private val authInteractor: AuthInteractor,
    private val contactsInteractor: ContactsInteractor,
    private val passengerSelectionInteractor: PassengerSelectionInteractor,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val context: Context,
    private val modalCurtainController: CurtainManager,
    private val resourceUtils: ResourceProvider,
    private val curtainFeatureToggle: CurtainFeatureToggle,
    private val appNotificationController: AppNotificationController,
    private val appNotificationBuilder: AppNotificationFactory,
) : BasePresenter<AddPassengerView>(),
    PassengerPhoneView {

    /**
     * Saved and restored with instance state, which is why the view model is Parcelable; it is
     * lateinit, so reading it before showPassenger throws.
     */
    @State
    lateinit var currentViewModel: AddPassengerViewModel

    private var phoneChanged: Boolean = false
    private var resultTag: String? = null
    /**
     * Starts from the template for the context; showPhoneTemplate can replace it later, and
     * buildViewModel reads its first prefix for an empty form.
     */
    private var phoneTemplate: PhoneTemplateEntity? = PhoneTemplatesHelper.getTemplateForContext(context)
    private var modalCurtainId: String? = null

    private val invalidPhoneError: String by lazy { resourceUtils.getString(R.string.error_invalid_phone_number) }

    /**
     * Keeps only the digits of the input, and enables confirm only when the raw input matches a
     * known template.
     */
    override fun showPhone(phone: String) {
        phoneChanged = true
        applyViewModel(
            currentViewModel.copy(
                passengerPhone = PhoneFormatter.extractDigits(phone),
                isConfirmButtonActive = PhoneFormatter.matchesAnyTemplate(phone)
            ),
            true
        )
        presenterView?.setConfirmActive(currentViewModel.isConfirmButtonActive)
    }

    /**
     * Writes the flag to the shared interactor too, so the next form built by buildViewModel
     * starts with the same choice.
     */
    override fun setCheckboxChecked(isChecked: Boolean) {
        applyViewModel(currentViewModel.copy(isNeedSaveContact = isChecked), false)
        passengerSelectionInteractor.needSavePassengerContact = isChecked
    }

    override fun showPhoneTemplate(phoneTemplate: PhoneTemplateEntity) {
        this.phoneTemplate = phoneTemplate
    }

    /**
     * With confirm active, the screen closes only if saving succeeds, so a validation error keeps
     * the form open; otherwise it closes without saving anything.
     */
    override fun saveAndClose() {
        if (currentViewModel.isConfirmButtonActive) {
            if (saveData()) {
                finishScreen()
            }
        } else {
            finishScreen()
        }
    }

    override fun setPhonePermanent(isPermanently: Boolean) {
        if (isPermanently) {
            presenterView?.showPermissionRationale()
        }
    }

    override fun showName(name: String) {
        applyViewModel(currentViewModel.copy(passengerName = name.normalizeName()), false)
    }

    /**
     * A contact with a null or empty phone leaves the state untouched and shows the invalid-phone
     * message instead.
     */
    override fun showContact(phone: String?, name: String?) {
        if (phone?.isNotEmpty() == true) {
            phoneChanged = true
            applyViewModel(
                currentViewModel.copy(
                    passengerPhone = PhoneFormatter.extractDigits(phone),
                    passengerName = name.normalizeName(),
                    isConfirmButtonActive = PhoneFormatter.matchesAnyTemplate(phone)
                ),
                true
            )
        } else {
            presenterView?.showMessage(invalidPhoneError)
        }
    }

    override fun showInvalidPhone() {
    }

    /**
     * Rebuilds an empty form, so the phone resets to the template prefix and the name to null.
     */
    override fun clearFields() {
        phoneChanged = true
        applyViewModel(buildViewModel(null), true)
    }

    override fun showPassenger(passenger: PassengerData?, modalCurtainId: String?, resultTag: String?) {
        currentViewModel = buildViewModel(passenger)
        this.modalCurtainId = modalCurtainId
        this.resultTag = resultTag
    }

    override fun detachView(view: AddPassengerView) {
        view.hideKeyboard()
        super.detachView(view)
    }

    override fun closeScreen() {
        finishScreen()
    }

    override fun showContacts() {
    }

    override fun start() {
        applyViewModel(currentViewModel, true)
    }

    override fun openContacts() {
        openContactPicker()
    }

    override fun setPhoneFocused(isFocused: Boolean) {
    }

    /**
     * The state is always replaced, but it is pushed to the view only when needApply is set; name
     * and checkbox updates skip rendering.
     */
    private fun applyViewModel(viewModel: AddPassengerViewModel, needApply: Boolean) {
        this.currentViewModel = viewModel
        if (needApply) {
            presenterView?.render(viewModel)
        }
    }

    /**
     * Blank or null becomes null, and anything else is trimmed, so " ab " becomes "ab".
     */
    private fun String?.normalizeName(): String? {
        return if (this == null || isBlank()) null else trim()
    }

    /**
     * The curtain path needs both the feature toggle and a curtain id from showPassenger; without
     * either, the view closes itself.
     */
    private fun finishScreen() {
        if (curtainFeatureToggle.isEnabled() && modalCurtainId != null) {
            modalCurtainController.hideCurtain(modalCurtainId!!)
        } else {
            presenterView?.close()
        }
    }

    /**
     * With no passenger, the phone is prefilled with the template's first prefix or "" and confirm
     * stays off.
     */
    private fun buildViewModel(passenger: PassengerData?): AddPassengerViewModel {
        return if (passenger == null) {
            AddPassengerViewModel(
                passengerPhone = phoneTemplate?.prefixes?.firstOrNull() ?: "",
                passengerName = null.normalizeName(),
                isNeedSaveContact = passengerSelectionInteractor.needSavePassengerContact,
                isConfirmButtonActive = false
            )
        } else {
            val phone = passenger.phone
            AddPassengerViewModel(
                passengerPhone = PhoneFormatter.extractDigits(phone),
                passengerName = passenger.name.normalizeName(),
                isNeedSaveContact = passengerSelectionInteractor.needSavePassengerContact,
                isConfirmButtonActive = PhoneFormatter.matchesAnyTemplate(phone)
            )
        }
    }

    /**
     * An empty phone counts as clearing the passenger: a null holder goes to the result tag, or
     * the preparing order is dismissed, and the call reports success.
     */
    private fun saveData(): Boolean {
        if (currentViewModel.passengerPhone.isEmpty()) {
            val tag = resultTag
            if (tag == null) {
                preparingOrderInteractor.dismiss()
            } else {
                launch { ResultsProcessor.sendResult(tag, PassengerHolder(null)) }
            }
            return true
        }
        // The stored digits are normalized first, and a result that matches no template shows an
        // error notification and returns false.
        val normalizedPhone = PhoneFormatter.normalizeRussianNumber(currentViewModel.passengerPhone)
        val passengerName = currentViewModel.passengerName
        if (!PhoneFormatter.matchesAnyTemplate(normalizedPhone)) {
            showError(resourceUtils.getString(R.string.error_enter_phone_number_in_international_format))
            return false
        }

        val passengerData = PassengerData(normalizedPhone, passengerName)
        // A result tag routes the passenger to that tagged result; without one, it is set on the
        // order being prepared.
        val tag = resultTag
        if (tag == null) {
            preparingOrderInteractor.setPassenger(passengerData)
        } else {
            launch { ResultsProcessor.sendResult(tag, PassengerHolder(passengerData)) }
        }
        // Both values are read before launch, so the coroutine uses this snapshot even if the
        // state changes later.
        val isNeedSaveContact = currentViewModel.isNeedSaveContact
        // The contact keeps the stored digits, not the normalized phone sent as the passenger.
        val newContact = CmContact(currentViewModel.passengerPhone, currentViewModel.passengerName)
        launch {
            if (isNeedSaveContact) {
                if (PhoneFormatter.extractDigits(newContact.phone) != authInteractor.getStoredToken()) {
                    contactsInteractor.addContact(newContact)
                } else {
                    authInteractor.getStoredToken()!!
                }
            } else {
                contactsInteractor.removeContact(newContact)
            }
            // Reloaded after the contact change, so the selection list reflects the addition or
            // removal.
            passengerSelectionInteractor.loadPassengerSelectionDataList()
        }
        return true
    }

    private fun showError(error: String) {
        appNotificationController.showNotification(appNotificationBuilder.createError(error))
    }

    private fun openContactPicker() {
        presenterView?.requestContacts()
    }
}
