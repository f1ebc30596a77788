/*
 * Shows notification and marketing settings as four switches plus a hint with a clickable link.
 * User input goes to the injected presenter, and the presenter pushes contact details, checked
 * states, enabled states and hint visibility back through SettingsView. All views come from one
 * binding inflated in onCreateView, so the setters work only between onCreateView and the
 * destruction of the view. The presenter is attached and started in onViewCreated and detached in
 * onDestroyView. The switch wiring does not follow the widget names: notifyCalls is tied to the
 * presenter's calls setting, notifyPush to its push setting.
 */
package app.cars.injection

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import app.android.extensions.setTextWithLinks
import app.binding.FragmentNotificationsSettingsBinding
import app.di.AppComponentHolder
import app.resids.BaseFragment
import app.span.setClickableSpan
import app.ui.util.setVisible
import com.zennomex.R
import com.zennomex.core.customtabs.WebViewOpener
import com.zennomex.ui.widget.SettingSwitchWidget
import app.core3.ResourceProvider
import javax.inject.Inject
import notificationssettings.NotificationsSettingsView

class SettingsFragment : BaseFragment(), SettingsView {

    companion object {
        /**
         * The fragment takes no arguments, so there is no Bundle to set up.
         */
        fun newInstance() = SettingsFragment()
    }

    @Inject
    lateinit var presenter: NotificationsSettingsView

    @Inject
    lateinit var resourceUtils: ResourceProvider

    private lateinit var binding: FragmentNotificationsSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen here, before onViewCreated uses the lateinit presenter.
        AppComponentHolder.notificationsSettingsComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentNotificationsSettingsBinding.inflate(
            inflater,
            container,
            false
        )

        binding.backButton.setOnClickListener { onBackButtonClick(it) }
        // Each switch listener passes only the new checked state to the presenter through a
        // private handler.
        binding.emailInvoice.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            onEmailSwitchCheckedChanged(isChecked)
        }
        // The notifyCalls switch calls onPushSwitchCheckedChanged, which calls
        // presenter.setNotifyByCalls.
        binding.notifyCalls.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            onPushSwitchCheckedChanged(isChecked)
        }
        // The notifyPush switch calls onSmsSwitchCheckedChanged, which calls
        // presenter.setNotifyByPush.
        binding.notifyPush.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            onSmsSwitchCheckedChanged(isChecked)
        }
        binding.marketingPromoAgreement.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            onPromoSwitchCheckedChanged(isChecked)
        }

        return binding.root
    }

    override fun onDestroyView() {
        // The presenter is detached before the base class destroys the view, so it stops using the
        // binding's views.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // attachView receives the state BaseFragment kept and must come before start.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun onBackPressed() {
        // The system back press and the on-screen back button both end in presenter.goBack.
        presenter.goBack()
    }

    override fun setPhone(phone: String?, enabled: Boolean) {
        // A null or empty phone hides the subtitle, but the enabled flag is applied either way.
        if (!phone.isNullOrEmpty()) {
            binding.notifyCalls.showSubtitle(subtitle = phone)
        } else {
            binding.notifyCalls.hideSubtitle()
        }
        binding.notifyCalls.isEnabled = enabled
    }

    override fun setEmail(email: String?, enabled: Boolean) {
        // Same rule as setPhone, applied to the email switch.
        if (!email.isNullOrEmpty()) {
            binding.emailInvoice.showSubtitle(subtitle = email)
        } else {
            binding.emailInvoice.hideSubtitle()
        }

        binding.emailInvoice.isEnabled = enabled
    }

    /**
     * The email switch has its own flag and the other three share one. For example, (false, true)
     * leaves only the email switch usable.
     */
    override fun setSwitchesEnabled(isSettingSwitchesEnabled: Boolean, isEmailSwitchEnabled: Boolean) {
        binding.emailInvoice.isEnabled = isEmailSwitchEnabled
        binding.notifyCalls.isEnabled = isSettingSwitchesEnabled
        binding.notifyPush.isEnabled = isSettingSwitchesEnabled
        binding.marketingPromoAgreement.isEnabled = isSettingSwitchesEnabled
    }

    override fun setHintVisible(isVisible: Boolean) {
        // One flag shows or hides the marketing title, the promo switch and the hint together.
        binding.marketingOffersTitle.setVisible(isVisible)
        binding.marketingPromoAgreement.setVisible(isVisible)

        binding.notificationSettingsHint.setVisible(isVisible)
        if (isVisible) {
            // The link text is placed into the formatted hint and also passed to setClickableSpan,
            // so the clickable part matches text that is shown.
            val link = resourceUtils.getString2(R.string.notifications_subscription_link)
            val hintText = resourceUtils.getFormattedString(
                R.string.notifications_subscription,
                resourceUtils.getString2(R.string.application_name),
                link
            )

            val spannableString = setClickableSpan(
                SpannableString(hintText), link
            ) { onAgreementLinkClicked() }
            // The hint text is rebuilt only when it becomes visible. Hiding it leaves the previous
            // text in place.
            binding.notificationSettingsHint.setTextWithLinks(spannableString)
        }
    }

    /**
     * This sets notifyCalls, the same widget whose listener reports the calls setting.
     */
    override fun setPushSwitchChecked(checked: Boolean) = binding.notifyCalls.setChecked(checked)

    /**
     * This sets notifyPush, the same widget whose listener reports the push setting.
     */
    override fun setSmsSwitchChecked(checked: Boolean) = binding.notifyPush.setChecked(checked)

    override fun setEmailSwitchChecked(checked: Boolean) = binding.emailInvoice.setChecked(checked)

    override fun setMarketingSwitchChecked(checked: Boolean) = binding.marketingPromoAgreement.setChecked(checked)

    override fun openLink(url: String, title: String) {
        // WebViewOpener is given this fragment along with the URL and title to display.
        WebViewOpener.open(this, url, title)
    }

    private fun onBackButtonClick(v: View) {
        presenter.goBack()
    }

    private fun onPushSwitchCheckedChanged(isChecked: Boolean) {
        presenter.setNotifyByCalls(isChecked)
    }

    private fun onSmsSwitchCheckedChanged(isChecked: Boolean) {
        presenter.setNotifyByPush(isChecked)
    }

    private fun onEmailSwitchCheckedChanged(isChecked: Boolean) {
        presenter.setSendTripReportsEmail(isChecked)
    }

    private fun onPromoSwitchCheckedChanged(isChecked: Boolean) {
        presenter.setPromoAgreementAccepted(isChecked)
    }

    private fun onAgreementLinkClicked() {
        // A click on the hint link only notifies the presenter; the page is opened only if the
        // presenter calls openLink.
        presenter.openHelpPage()
    }
}
