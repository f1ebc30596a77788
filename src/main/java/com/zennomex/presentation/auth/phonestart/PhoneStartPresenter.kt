/*
 * Runs the start screen of phone login. It holds a phone and template, draws the mask and hint on
 * first attach, and opens legal pages. It passes the number to the next screen through
 * navigateForResult. Dependencies are injected in init, and refreshTemplate swaps in a saved
 * template only while the phone is empty or just the country code.
 */
package com.zennomex.presentation.auth.phonestart

import com.github.terrakok.cicerone.Router
import screens.PhoneEnteredParams
import startview.PhoneStartView
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import android.content.Context
import com.zennomex.R
import com.zennomex.presentation.auth.BaseAuthPresenter
import injection.AppComponentHolder
import moxy.InjectViewState
import app.phone.PhoneTemplates
import phones.PhoneUtils
import tgf.core.utils.phone.PhoneTemplateEntity

@InjectViewState
class PhoneStartPresenter : BaseAuthPresenter<PhoneStartView>() {

    lateinit var router: Router
    lateinit var smsRetrieverClient: SmsRetrieverClient

    /**
     * Starts from the saved template, or the default when none is saved.
     */
    private var phoneTemplate: PhoneTemplateEntity = getSavedTemplate() ?: PhoneTemplates.getDefault()
    private var phone: String = ""

    init {
        AppComponentHolder.get().inject(this)
        // A failure to start the SMS retriever is ignored.
        runCatching { smsRetrieverClient.startSmsRetriever() }
    }

    override fun refreshTemplate() {
        // The mask and hint are redrawn here because the view is already showing the old template.
        if (phone.isEmpty() || phone == phoneTemplate.code) {
            val template = getSavedTemplate()
            if (template != null) {
                phoneTemplate = template
                phone = template.code
                viewState.setPhoneMask(PhoneUtils.getPhoneMask(phone, template), phoneTemplate)
                viewState.setPhoneHint(resourceManager.format(template.hint))
            }
        }
    }

    override fun onFirstViewAttach() {
        // Hides the loader, then draws the mask and hint for the phone and template left by
        // updatePhone or the defaults.
        super.onFirstViewAttach()
        if (phone.isEmpty()) {
            phone = phoneTemplate.code
        }
        viewState.setLoaderVisible(false)
        viewState.setPhoneMask(PhoneUtils.getPhoneMask(phone, phoneTemplate), phoneTemplate)
        viewState.setPhoneHint(resourceManager.format(phoneTemplate.hint))
    }

    /**
     * A template is taken only with a non-null phone; nothing is redrawn here.
     */
    fun updatePhone(phone: String?, template: PhoneTemplateEntity?) {
        phone?.let {
            this.phone = it
            template?.let {
                this.phoneTemplate = it
            }
        }
    }

    fun onBackClick() {
        router.back()
    }

    fun openTermsOfUse() {
        viewState.openUrl(LEGAL_URL, resourceManager.getString(R.string.login_legal_service_message))
    }

    fun openPrivacyPolicy() {
        viewState.openUrl(LEGAL_URL, resourceManager.getString(R.string.login_legal_privacy_message))
    }

    fun openPhoneInput() {
        router.navigateForResult(PhoneEnteredParams(phone, phoneTemplate))
    }

    fun onPhoneEntered(context: Context, phoneNumber: String) {
        // The number is normalized before the template lookup. When no template matches, the
        // current one is passed on, and phoneTemplate itself is left unchanged.
        phone = PhoneUtils.normalize(phoneNumber)
        val template = PhoneTemplates.findTemplate(context, phone) ?: phoneTemplate
        router.navigateForResult(PhoneEnteredParams(phone, template))
    }

    companion object {
        private const val LEGAL_URL = "https://legal.taxiapp.example"
    }
}
