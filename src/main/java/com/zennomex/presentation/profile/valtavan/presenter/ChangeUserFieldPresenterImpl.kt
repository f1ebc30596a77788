/*
 * Drives an edit screen for one user field, either name or email. openChangeUserField stores the
 * args and must run before start, setFieldValue or showProgress, because those read the lateinit
 * state it sets. start fills the view from the original args, and setFieldValue tracks edits and
 * the save button. showProgress checks the current value, then saves it through clientInteractor
 * in a coroutine and clears the router results on success. field and value carry the @State
 * annotation so they can be restored, while changeUserFieldArgs has no such annotation.
 */
package com.zennomex.presentation.profile.valtavan.presenter

import logging.Logger
import app.core.mvp.BasePresenter
import app.core.resources.ResourceProvider
import app.core.resources.SchedulerProvider
import app.analytics.AppEventTracker
import app.client2.ProfileSettings
import app.helpers.DeviceHelper
import app.navigation.ResultRouter
import app.notifications.settings.NotificationSettingsListener
import app.prefs4.ClientPrefs
import com.zennomex.R
import valtavan.ChangeUserFieldView
import profile.changeuserfield.ChangeUserFieldView as ChangeUserFieldPresenter
import com.zennomex.presentation.profile.valtavan.ChangeUserFieldArgs
import com.evernote.android.state.State
import kotlinx.coroutines.launch
import push.fcm.UserField

class ChangeUserFieldPresenterImpl(
    private val router: ResultRouter,
    private val clientInteractor: ProfileSettings,
    private val resourceUtils: ResourceProvider,
    private val appUtils: DeviceHelper,
    private val appScheduler: SchedulerProvider,
    private val clientPrefs: ClientPrefs,
    private val profileAnalytics: NotificationSettingsListener,
    private val analytics: AppEventTracker
) : BasePresenter<ChangeUserFieldView>(), ChangeUserFieldPresenter {

    /**
     * field and value hold the edit in progress, and these are what showProgress saves rather than
     * the original args.
     */
    @State
    lateinit var field: UserField

    @State
    var value: String? = null

    private lateinit var changeUserFieldArgs: ChangeUserFieldArgs

    // Stays true once the user has edited the value away from the initial one
    private var changed: Boolean = false

    /**
     * value starts as the passed-in value, so a save with no edits sends the original text.
     */
    override fun openChangeUserField(changeUserFieldArgs: ChangeUserFieldArgs) {
        this.changeUserFieldArgs = changeUserFieldArgs
        this.value = changeUserFieldArgs.value
        this.field = changeUserFieldArgs.modifiableField
    }

    /**
     * Hides the keyboard, then validates and saves the current field and value.
     */
    override fun showProgress() {
        presenterView?.hideKeyboard()
        saveProfileData(field, value)
    }

    /**
     * Leaves by clearing router results, and no update request is sent.
     */
    override fun close() {
        presenterView?.hideKeyboard()
        router.clearResults()
    }

    /**
     * The save button is enabled once any edit has differed from the original, or whenever the
     * text is non-empty. With original "", typing "" leaves it disabled. With original "Ann",
     * typing "" enables it because changed is true. With original null, any call sets changed,
     * since a String never equals null.
     */
    override fun setFieldValue(value: String) {
        this.value = value
        if (value != changeUserFieldArgs.value) {
            changed = true
        }
        presenterView?.setSaveButtonEnabled(changed || value.isNotEmpty())
        presenterView?.setErrorVisible(false)
    }

    override fun start() {
        presenterView?.apply {
            val field = changeUserFieldArgs.modifiableField
            setInputHint(getFieldHint(field))
            setInputText(changeUserFieldArgs.value)
            setTitle(getFieldPrompt(field))
            setAdditionalInfo(getFieldWarning(field))
            showKeyboard()
        }
    }

    /**
     * For email the additional info is an empty string.
     */
    private fun getFieldWarning(property: UserField) = when (property) {
        UserField.USER_NAME -> resourceUtils.getString2(R.string.profile_name_warning)
        UserField.USER_EMAIL -> ""
    }

    /**
     * Used only in the log line for an invalid value.
     */
    private fun getFieldLabel(property: UserField) = when (property) {
        UserField.USER_NAME -> resourceUtils.getString2(R.string.common_name)
        UserField.USER_EMAIL -> resourceUtils.getString2(R.string.common_email)
    }

    private fun getFieldHint(property: UserField) = when (property) {
        UserField.USER_NAME -> resourceUtils.getString2(R.string.profile_name_placeholder)
        UserField.USER_EMAIL -> resourceUtils.getString2(R.string.input_email_hint)
    }

    private fun getFieldErrorMessage(property: UserField) = when (property) {
        UserField.USER_NAME -> resourceUtils.getString2(R.string.profile_wrong_name)
        UserField.USER_EMAIL -> resourceUtils.getString2(R.string.profile_wrong_email)
    }

    private fun getFieldPrompt(property: UserField) = when (property) {
        UserField.USER_NAME -> resourceUtils.getString2(R.string.profile_enter_name)
        UserField.USER_EMAIL -> resourceUtils.getString2(R.string.profile_enter_email)
    }

    /**
     * An invalid value logs, shows the field's error and disables save, with no request sent. A
     * valid value shows loading and sends only the edited field, trimmed, with null sent as "".
     * For example, " Ann " is sent as name = "Ann".
     */
    private fun saveProfileData(field: UserField, value: String?) {
        if (!field.isValid(value)) {
            Logger.log(getFieldLabel(field) + " $value is not valid")
            presenterView?.let {
                it.showError(getFieldErrorMessage(field))
                it.setSaveButtonEnabled(false)
            }
        } else {
            presenterView?.showSaveLoading()
            launch {
                val response = when (field) {
                    UserField.USER_NAME -> {
                        clientInteractor.updateSettings(name = value?.trim() ?: "")
                    }
                    UserField.USER_EMAIL -> {
                        clientInteractor.updateSettings(email = value?.trim() ?: "")
                    }
                }

                // On success the button resets and router results clear, and on any other response
                // the error path runs.
                if (response.isOk) {
                    presenterView?.setSaveButtonDefault()
                    router.clearResults()
                } else {
                    showUpdateError()
                }
            }
        }
    }

    /**
     * The error text is formatted with appUtils.isNetworkAvailable, and the button goes back to
     * its default state.
     */
    private fun showUpdateError() {
        presenterView?.let {
            it.showError(resourceUtils.getFormattedString(R.string.error_update_profile_fail, appUtils.isNetworkAvailable))
            it.setSaveButtonDefault()
        }
    }
}
