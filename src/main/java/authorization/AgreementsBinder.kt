/*
 * Binds the legal-agreement texts of the authorization screen by turning a formatted public-offer
 * string and two checkbox labels into text with clickable spans. bind stores the four link
 * callbacks in the object's fields, fills the public-offer TextView, then wires the promo and
 * personal-data checkboxes. Each span reads its field when tapped, not when it is created. Because
 * the object is a singleton, a later bind call also redirects the links in views that were bound
 * earlier.
 */
package authorization

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.zennomex.R
import taxi.config.TaxiConfig
import app.core3.FeatureFlags
import app.core3.ResourceProvider
import app.android.extensions.setTextWithLinks

object AgreementsBinder {

    /**
     * Each bind call overwrites all four; they stay referenced by the singleton after the views
     * are gone.
     */
    private lateinit var onLicenseAgreementLinkClick: () -> Unit
    private lateinit var onPrivacyPolicyLinkClick: () -> Unit
    private lateinit var onPromoAgreementLinkClick: () -> Unit
    private lateinit var onProcessPersonalDataAgreementLinkClick: () -> Unit

    /**
     * Each checkbox is set up only when its TaxiConfig flag is true. When the flag is false, the
     * box gets no listener and keeps whatever text it already had.
     */
    private fun setupAgreementCheckBoxes(
        resourceUtils: ResourceProvider,
        promoCheck: CheckBox,
        personalDataCheck: CheckBox,
        onPromoAgreementCheckChanged: (Boolean) -> Unit,
        onPersonalDataAgreementCheckChanged: (Boolean) -> Unit
    ) {
        val showPromoAgreement = TaxiConfig.isCustomTabFallbackSet
        val showPersonalAgreement = TaxiConfig.isCustomTabUrlSet

        if (showPromoAgreement) {
            promoCheck.setOnCheckedChangeListener { _, isChecked -> onPromoAgreementCheckChanged(isChecked) }
            val promoAgreementText = resourceUtils.getString(R.string.authorization_promo_agreement_text)
            val promoAgreementSubtext = resourceUtils.getString(R.string.authorization_promo_agreement_subtext)

            val span = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    onPromoAgreementLinkClick.invoke()
                }
            }
            val spannable = SpannableString(promoAgreementText)
            val start = spannable.indexOf(promoAgreementSubtext)
            if (start != -1) {
                spannable.setSpan(span, start, start + promoAgreementSubtext.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            promoCheck.setTextWithLinks(spannable)
        }

        if (showPersonalAgreement) {
            // Mirrors the promo branch, using the personal-data strings, check callback and link
            // callback.
            personalDataCheck.setOnCheckedChangeListener { _, isChecked -> onPersonalDataAgreementCheckChanged(isChecked) }
            val personalAgreementText = resourceUtils.getString(R.string.authorization_ppd_agreement_text)
            val personalAgreementSubtext = resourceUtils.getString(R.string.authorization_ppd_agreement_subtext)

            val span = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    onProcessPersonalDataAgreementLinkClick.invoke()
                }
            }
            val spannable = SpannableString(personalAgreementText)
            val start = spannable.indexOf(personalAgreementSubtext)
            if (start != -1) {
                spannable.setSpan(span, start, start + personalAgreementSubtext.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            personalDataCheck.setTextWithLinks(spannable)
        }
    }

    /**
     * The template receives both titles as format arguments, and each title is then located again
     * in the result to attach its span. The license title switches to the terms-of-service wording
     * when that feature flag is on.
     */
    private fun bindPublicOfferText(resourceUtils: ResourceProvider, publicOfferDescription: TextView) {
        val licenseAgreementTitle = resourceUtils.getString(
            if (FeatureFlags.isTermsOfServiceEnabled()) {
                R.string.authorization_public_offer_terms_of_service
            } else {
                R.string.authorization_public_offer_license
            }
        )

        val privacyPolicyTitle = resourceUtils.getString(R.string.authorization_public_offer_privacy_policy)

        val publicOfferText = resourceUtils.getFormattedString(
            R.string.authorization_public_offer_text,
            licenseAgreementTitle,
            privacyPolicyTitle
        )

        val spannable = SpannableString(publicOfferText).apply {
            val licenseAgreementSpan = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    onLicenseAgreementLinkClick.invoke()
                }
            }
            // Searches the whole formatted string. If the title's words also appear earlier in the
            // template's fixed text, the link lands on that earlier match.
            val licenseAgreementStart = indexOf(licenseAgreementTitle)
            if (licenseAgreementStart != -1) {
                setSpan(
                    licenseAgreementSpan,
                    licenseAgreementStart,
                    licenseAgreementStart + licenseAgreementTitle.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            val privacyPolicySpan = object : ClickableSpan() {
                override fun onClick(textView: View) {
                    onPrivacyPolicyLinkClick.invoke()
                }
            }
            // A missing title leaves that part as plain text, while the other link still works.
            val privacyPolicyStart = indexOf(privacyPolicyTitle)
            if (privacyPolicyStart != -1) {
                setSpan(
                    privacyPolicySpan,
                    privacyPolicyStart,
                    privacyPolicyStart + privacyPolicyTitle.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        publicOfferDescription.apply {
            text = spannable
            // Without LinkMovementMethod, a plain TextView does not deliver taps to its
            // ClickableSpans. The transparent highlight hides the selection colour flashed on tap.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
    }

    fun bind(
        resourceUtils: ResourceProvider,
        publicOfferDescription: TextView,
        promoCheck: CheckBox,
        personalDataCheck: CheckBox,
        onPromoAgreementCheckChanged: (Boolean) -> Unit,
        onPersonalDataAgreementCheckChanged: (Boolean) -> Unit,
        onLicenseAgreementLinkClick: () -> Unit,
        onPrivacyPolicyLinkClick: () -> Unit,
        onPromoAgreementLinkClick: () -> Unit,
        onProcessPersonalDataAgreementLinkClick: () -> Unit
    ) {
        // Assigned before any span exists, so no tap can reach an uninitialized lateinit field.
        this.onLicenseAgreementLinkClick = onLicenseAgreementLinkClick
        this.onPrivacyPolicyLinkClick = onPrivacyPolicyLinkClick
        this.onPromoAgreementLinkClick = onPromoAgreementLinkClick
        this.onProcessPersonalDataAgreementLinkClick = onProcessPersonalDataAgreementLinkClick

        // The two setup steps are independent, so the public-offer text is bound whatever the
        // checkbox flags say.
        bindPublicOfferText(resourceUtils, publicOfferDescription)

        setupAgreementCheckBoxes(
            resourceUtils = resourceUtils,
            promoCheck = promoCheck,
            personalDataCheck = personalDataCheck,
            onPromoAgreementCheckChanged = onPromoAgreementCheckChanged,
            onPersonalDataAgreementCheckChanged = onPersonalDataAgreementCheckChanged
        )
    }
}
