/*
 * Drives the screen that edits one profile field, either the user name or the email. initArgs must
 * run first, because start, onValueChanged and submit read the lateinit args and field it sets.
 * start fills the view from those args, and onValueChanged keeps value and the submit button in
 * step with the typed text. submit validates value and, if it is valid, sends it through
 * ClientInteractor, then leaves the screen on success or shows an error with a support contact.
 */
package com.zennomex.presentation.valtavan.presenter

import android.annotation.SuppressLint
import com.zennomex.R
import com.zennomex.core.ui.BasePresenter
import app.core.resources.ResourceProvider
import com.github.terrakok.cicerone.Router
import com.zennomex.core.util.prefs.AppPrefs
import com.zennomex.entity.ModifiableField
import com.zennomex.utils.AppUtils
import com.zennomex.domain.client.interactor.ClientInteractor
import com.zennomex.presentation.valtavan.ChangeUserFieldArgs
import com.zennomex.presentation.valtavan.view.ChangeUserFieldView
import com.evernote.android.state.State
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class ChangeUserFieldPresenterImpl(
    private val router: Router,
    private val clientInteractor: ClientInteractor,
    private val resourceUtils: ResourceProvider,
    private val appUtils: AppUtils,
    appPrefs: AppPrefs
) : BasePresenter<ChangeUserFieldView>(), ChangeUserFieldPresenter {

    private lateinit var changeUserFieldArgs: ChangeUserFieldArgs

    // Becomes true once the entered value has differed from the initial one
    private var changed: Boolean = false

    /**
     * The generated StateSaver reads and writes these properties directly, so they must stay
     * visible to it.
     */
    @State
    lateinit var field: ModifiableField

    @State
    var value: String? = null

    override fun initArgs(changeUserFieldArgs: ChangeUserFieldArgs) {
        this.changeUserFieldArgs = changeUserFieldArgs
        this.value = changeUserFieldArgs.value
        this.field = changeUserFieldArgs.modifiableField
    }

    override fun submit() {
        view?.hideKeyboard()
        submitValue(field, value)
    }

    override fun onCancel() {
        view?.hideKeyboard()
        router.exit()
    }

    override fun onValueChanged(value: String) {
        this.value = value
        // Once true it stays true. For example, with initial value "Ann", typing "Anna" sets it,
        // and deleting back to "" keeps it set. With a null initial value, the first call sets it.
        changed = changed || value != changeUserFieldArgs.value
        // Submit is enabled if the text ever differed from the initial value or is non-empty now,
        // so an unchanged "Ann" still enables it.
        val isSubmitEnabled = changed || value.isNotEmpty()
        view?.setSubmitEnabled(isSubmitEnabled)
        // Any earlier validation or update error is cleared as soon as the text changes.
        view?.setErrorVisible(false)
    }

    @SuppressLint("CheckResult")
    private fun submitValue(field: ModifiableField, value: String?) {
        // Invalid input shows the field's error and disables submit until the next onValueChanged
        // re-enables it.
        if (!field.isValid(value)) {
            Timber.d("${getFieldName(field)} $value is not valid")
            view?.showError(getErrorText(field))
            view?.setSubmitEnabled(false)
        } else {
            view?.showProgress()
            // Only the slot matching the edited field gets the trimmed value. The other slots are
            // null, and the last argument is false.
            clientInteractor.updateClientInfo(
                if (field == ModifiableField.USER_NAME) value?.trim() else null,
                if (field == ModifiableField.USER_EMAIL) value?.trim() else null,
                null,
                null,
                false
            )
                .doOnSubscribe(::addDisposable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result) {
                        // A true result hides progress and exits the screen, and both run only
                        // while a view is attached.
                        view?.apply {
                            hideProgress()
                            router.exit()
                        }
                    } else {
                        // A false result is handled the same way as a thrown error.
                        showUpdateError()
                    }
                }, {
                    Timber.e(it, "Fail to update client info")
                    showUpdateError()
                })
        }
    }

    override fun start() {
        view?.apply {
            // Uses the original args rather than value, so the view starts with the initial text
            // and with the hint, title and info text for that field.
            setInputHint(getInputHint(changeUserFieldArgs.modifiableField))
            setFieldValue(changeUserFieldArgs.value)
            setTitle(getEnterHint(changeUserFieldArgs.modifiableField))
            setInfoText(getInfoText(changeUserFieldArgs.modifiableField))
            showKeyboard()
        }
    }

    private fun showUpdateError() {
        // The message is formatted with the support contact from AppUtils. Progress is hidden so
        // the user can try again.
        view?.showError(resourceUtils.getFormattedString(R.string.fail_update_profile, appUtils.getSupportContact()))
        view?.hideProgress()
    }

    /**
     * Each of these when expressions has no else branch, so it compiles only while its branches
     * cover every ModifiableField constant.
     */
    private fun getInputHint(field: ModifiableField): String = when (field) {
        ModifiableField.USER_NAME -> resourceUtils.getString(R.string.input_name_hint)
        ModifiableField.USER_EMAIL -> resourceUtils.getString(R.string.input_email_hint)
    }

    private fun getFieldName(field: ModifiableField): String = when (field) {
        ModifiableField.USER_NAME -> resourceUtils.getString(R.string.user_name)
        ModifiableField.USER_EMAIL -> resourceUtils.getString(R.string.user_email)
    }

    private fun getInfoText(field: ModifiableField): String = when (field) {
        ModifiableField.USER_NAME -> resourceUtils.getString(R.string.user_name_text_info)
        ModifiableField.USER_EMAIL -> resourceUtils.getString(R.string.user_email_text_info)
    }

    private fun getEnterHint(field: ModifiableField): String = when (field) {
        ModifiableField.USER_NAME -> resourceUtils.getString(R.string.enter_name)
        ModifiableField.USER_EMAIL -> resourceUtils.getString(R.string.enter_email)
    }

    private fun getErrorText(field: ModifiableField): String = when (field) {
        ModifiableField.USER_NAME -> resourceUtils.getString(R.string.error_invalid_name)
        ModifiableField.USER_EMAIL -> resourceUtils.getString(R.string.error_invalid_email)
    }
}
