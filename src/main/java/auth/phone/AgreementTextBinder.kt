/*
 * Builds the clickable agreement texts for the phone authorization screen: a public offer
 * paragraph with license (or terms of service) and privacy policy links, and promo and
 * personal-data checkboxes that are filled only when DefaultLocation enables them. bindAgreements
 * is the only public entry; it stores the four link callbacks in the object's lateinit fields and
 * then builds the spanned texts. The span classes read those fields when clicked, so
 * bindAgreements must run before any link is tapped, and a later call replaces the callbacks for
 * every text bound earlier.
 */
package auth.phone

import app.core.resources.BuildFlavor
import app.core.resources.ResourceProvider
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import location.DefaultLocation
import com.zennomex.R
import app.android.extensions.setTextWithLinks

/**
 * Биндер текстов соглашений со ссылками.
 * Обработчики кликов по ссылкам хранятся в полях объекта.
 * */
object AgreementTextBinder {

    /**
     * These are read by the span classes at click time, so a click before bindAgreements has
     * assigned them throws UninitializedPropertyAccessException; being fields of an object, they
     * are shared by every screen using this binder.
     */
    private lateinit var onLicenseAgreementLinkClick: () -> Unit
    private lateinit var onPrivacyPolicyLinkClick: () -> Unit
    private lateinit var onPromoAgreementLinkClick: () -> Unit
    private lateinit var onProcessPersonalDataAgreementLinkClick: () -> Unit

    /**
     * Each checkbox is handled only when its DefaultLocation flag is set; when the flag is off,
     * that checkbox gets no listener and no text from here.
     */
    private fun bindAgreementCheckBoxes(
        resourceUtils: ResourceProvider,
        promoCheck: CheckBox,
        personalDataCheck: CheckBox,
        onPromoAgreementCheckChanged: (Boolean) -> Unit,
        onPersonalDataAgreementCheckChanged: (Boolean) -> Unit,
    ) {
        val isPromoVisible = DefaultLocation.isPromoAgreementEnabled
        val isPersonalDataVisible = DefaultLocation.isPersonalDataAgreementEnabled

        // настраиваем текст и слушатель
        if (isPromoVisible) {
            promoCheck.setOnCheckedChangeListener { _, isChecked ->
                onPromoAgreementCheckChanged(isChecked)
            }

            val promoWholeText =
                resourceUtils.getString2(R.string.authorization_promo_agreement_text)
            val promoLinkText =
                resourceUtils.getString2(R.string.authorization_promo_agreement_subtext)
            val promoText = SpannableString(promoWholeText)
            val promoLoc = promoText.indexOf(promoLinkText)
            val promoSpan = PromoAgreementSpan()
            // If the link text is not part of the whole text, no span is set and the checkbox
            // shows plain text with no link.
            if (promoLoc != -1) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps characters later inserted at either edge out of
                // the clickable range.
                promoText.setSpan(
                    promoSpan,
                    promoLoc,
                    promoLoc + promoLinkText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            promoCheck.setTextWithLinks(promoText)
        }

        // Same steps as the promo block, with the personal data strings and span.
        if (isPersonalDataVisible) {
            personalDataCheck.setOnCheckedChangeListener { _, isChecked ->
                onPersonalDataAgreementCheckChanged(isChecked)
            }

            val personalDataWholeText =
                resourceUtils.getString2(R.string.authorization_ppd_agreement_text)
            val personalDataText =
                resourceUtils.getString2(R.string.authorization_ppd_agreement_subtext)
            val personalData = SpannableString(personalDataWholeText)
            val personalDataLoc = personalData.indexOf(personalDataText)
            val personalDataSpan = PersonalDataSpan()
            if (personalDataLoc != -1) {
                personalData.setSpan(
                    personalDataSpan,
                    personalDataLoc,
                    personalDataLoc + personalDataText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            personalDataCheck.setTextWithLinks(personalData)
        }
    }

    private fun bindPublicOfferText(
        resourceUtils: ResourceProvider,
        publicOfferDescription: TextView
    ) {
        // BuildFlavor.useTermsOfService decides which string fills the first placeholder and
        // therefore which text becomes the license link.
        val licenseText = if (BuildFlavor.useTermsOfService) {
            resourceUtils.getString2(R.string.authorization_public_offer_terms_of_service)
        } else {
            resourceUtils.getString2(R.string.authorization_public_offer_license)
        }
        val privacyPolicyText =
            resourceUtils.getString2(R.string.authorization_public_offer_privacy_policy)
        // Both link texts are substituted into the template, so the indexOf calls below can find
        // them in the formatted result.
        val agreementText = resourceUtils.getFormattedString(
            R.string.authorization_public_offer_text,
            licenseText,
            privacyPolicyText
        )

        val agreement = SpannableString(agreementText)
        val licenseSpan = LicenseAgreementSpan()
        // Only the first occurrence gets the span, so if the template itself contains the same
        // words before the placeholder, the link lands there.
        val licenseLoc = agreement.indexOf(licenseText)
        if (licenseLoc != -1) {
            agreement.setSpan(
                licenseSpan,
                licenseLoc,
                licenseLoc + licenseText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // The privacy policy span is placed independently; a missing match here leaves the license
        // link intact.
        val privacyPolicySpan = PrivacyPolicySpan()
        val privacyPolicyLoc = agreement.indexOf(privacyPolicyText)
        if (privacyPolicyLoc != -1) {
            agreement.setSpan(
                privacyPolicySpan,
                privacyPolicyLoc,
                privacyPolicyLoc + privacyPolicyText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        publicOfferDescription.text = agreement
        // Without LinkMovementMethod the TextView does not pass touches to its ClickableSpans, so
        // the links would not react.
        publicOfferDescription.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight stops the tapped link from getting a colored background.
        publicOfferDescription.highlightColor = Color.TRANSPARENT
    }

    /**
     * Заполняет textView ссылки и текст соглашений.
     */
    fun bindAgreements(
        resourceUtils: ResourceProvider,
        publicOfferDescription: TextView,
        promoCheck: CheckBox,
        personalDataCheck: CheckBox,
        onPromoAgreementCheckChanged: (Boolean) -> Unit,
        onPersonalDataAgreementCheckChanged: (Boolean) -> Unit,
        onLicenseAgreementLinkClick: () -> Unit,
        onPrivacyPolicyLinkClick: () -> Unit,
        onPromoAgreementLinkClick: () -> Unit,
        onProcessPersonalDataAgreementLinkClick: () -> Unit,
    ) {
        // save event listeners
        this.onLicenseAgreementLinkClick = onLicenseAgreementLinkClick
        this.onPrivacyPolicyLinkClick = onPrivacyPolicyLinkClick
        this.onPromoAgreementLinkClick = onPromoAgreementLinkClick
        this.onProcessPersonalDataAgreementLinkClick = onProcessPersonalDataAgreementLinkClick

        // actual bind text
        bindPublicOfferText(resourceUtils, publicOfferDescription)
        // The checkboxes are bound after the offer text; either order works because the callbacks
        // are already stored above.
        bindAgreementCheckBoxes(
            resourceUtils,
            promoCheck,
            personalDataCheck,
            onPromoAgreementCheckChanged,
            onPersonalDataAgreementCheckChanged
        )
    }

    /**
     * Each span holds no callback itself and looks up the object's field on every click, so it
     * always calls the latest callback passed to bindAgreements.
     */
    private class PromoAgreementSpan : ClickableSpan() {
        override fun onClick(textView: View) {
            AgreementTextBinder.onPromoAgreementLinkClick()
        }
    }

    private class PersonalDataSpan : ClickableSpan() {
        override fun onClick(textView: View) {
            AgreementTextBinder.onProcessPersonalDataAgreementLinkClick()
        }
    }

    private class LicenseAgreementSpan : ClickableSpan() {
        override fun onClick(textView: View) {
            AgreementTextBinder.onLicenseAgreementLinkClick()
        }
    }

    private class PrivacyPolicySpan : ClickableSpan() {
        override fun onClick(textView: View) {
            AgreementTextBinder.onPrivacyPolicyLinkClick()
        }
    }

}
