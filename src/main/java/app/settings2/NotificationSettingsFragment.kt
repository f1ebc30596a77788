/*
 * Shows the notification settings screen as the SettingsView for an injected presenter. Switch
 * toggles and the back button are forwarded to the presenter, which drives the screen back through
 * the SettingsView methods. Injection runs in onCreate, the binding is inflated in onCreateView,
 * and the presenter is attached and started in onViewCreated, then detached in onDestroyView.
 */
package app.settings2

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.FragmentNotificationsSettingsBinding as FragmentSettingsBinding
import app.core.mvp.BaseFragment
import app.core.resources.ResourceProvider
import app.core.text.makeClickable
import app.core.view.setVisibleState
import app.di.AppComponentHolder
import app.notifications.settings2.NotificationsSettingsView
import app.android.extensions.setTextWithLinks as bind
import com.zennomex.R
import com.zennomex.core.customtabs.WebViewLauncher
import javax.inject.Inject

class NotificationSettingsFragment : BaseFragment(), SettingsView {

    @Inject lateinit var presenter: NotificationsSettingsView
    @Inject lateinit var resourceUtils: ResourceProvider

    private lateinit var binding: FragmentSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen here, before onCreateView, because the listeners and
        // onViewCreated use the lateinit presenter.
        AppComponentHolder.getProfileInjector().injectNotificationSettingsFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSettingsBinding.inflate(inflater, container, false)

        // Each listener only passes on the new checked value, leaving what to save or show to the
        // presenter.
        binding.backButton.setOnClickListener { presenter.goBack() }
        binding.emailInvoice.setOnCheckedChangeListener { _, isChecked ->
            presenter.onSendTripReportsEmailChanged(isChecked)
        }
        binding.notifyCalls.setOnCheckedChangeListener { _, isChecked ->
            presenter.onNotifyByCallsChanged(isChecked)
        }
        binding.notifyPush.setOnCheckedChangeListener { _, isChecked ->
            presenter.onNotifyByPushChanged(isChecked)
        }
        binding.marketingPromoAgreement.setOnCheckedChangeListener { _, isChecked ->
            presenter.onPromoAgreementChanged(isChecked)
        }

        return binding.root
    }

    override fun onDestroyView() {
        // Detaching before super stops the presenter from reaching a binding whose views are being
        // torn down.
        presenter.detachView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching comes before start so the presenter has this view to call back into.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    override fun showEmail(email: String?, isVisible: Boolean, enabled: Boolean) {
        // Visibility is always applied, but the label and enabled flag are only set when the row
        // is shown, so a hidden row keeps its old ones.
        binding.emailInvoice.setVisibleState(isVisible)
        if (isVisible) {
            // A non-empty email becomes the description under a compressed label, while null or an
            // empty string falls back to the expanded label.
            if (!email.isNullOrEmpty()) {
                binding.emailInvoice.showCompressedLabel(descriptionText = email)
            } else {
                binding.emailInvoice.setExpandedLabelState()
            }
            binding.emailInvoice.isEnabled = enabled
        }
    }

    override fun setEmailChecked(checked: Boolean) {
        binding.emailInvoice.isChecked = checked
    }

    override fun setSettingsEnabled(isSettingSwitchesEnabled: Boolean, isEmailSwitchEnabled: Boolean) {
        // The email switch has its own flag, so it can stay enabled while the other three switches
        // are disabled.
        binding.emailInvoice.isEnabled = isEmailSwitchEnabled
        binding.notifyCalls.isEnabled = isSettingSwitchesEnabled
        binding.notifyPush.isEnabled = isSettingSwitchesEnabled
        binding.marketingPromoAgreement.isEnabled = isSettingSwitchesEnabled
    }

    override fun showMarketingOffers(isVisible: Boolean) {
        binding.marketingOffersTitle.setVisibleState(isVisible)
        binding.marketingPromoAgreement.setVisibleState(isVisible)
        binding.notificationSettingsHint.setVisibleState(isVisible)

        // The hint is only built when the section is shown: the app name and the link are
        // formatted into one string, and the link is made clickable.
        if (isVisible) {
            val link = resourceUtils.getString(R.string.notifications_subscription_link)
            val appName = resourceUtils.getString(R.string.application_name)
            val hint = resourceUtils.getFormattedString(R.string.notifications_subscription, appName, link)

            val result = SpannableString(hint).makeClickable(
                url = link,
                onClick = { presenter.openUrl() }
            )

            binding.notificationSettingsHint.bind(result)
        }
    }

    override fun showPhone(phone: String?, enabled: Boolean) {
        // Unlike showEmail, this never changes the row's visibility.
        if (!phone.isNullOrEmpty()) {
            binding.notifyCalls.showCompressedLabel(descriptionText = phone)
        } else {
            binding.notifyCalls.setExpandedLabelState()
        }
        binding.notifyCalls.isEnabled = enabled
    }

    override fun setPhoneChecked(checked: Boolean) {
        binding.notifyCalls.isChecked = checked
    }

    override fun setAgreementChecked(checked: Boolean) {
        binding.marketingPromoAgreement.isChecked = checked
    }

    /**
     * This checked flag is applied to the push switch.
     */
    override fun setPromoChecked(checked: Boolean) {
        binding.notifyPush.isChecked = checked
    }

    override fun onPersistPresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun onBackPressed() {
        // The system back key and the back button both end in the same presenter call.
        presenter.goBack()
    }

    override fun openUrl(url: String, title: String) {
        WebViewLauncher.openCustomTabFromFragment(this, url, title)
    }

    companion object {
        fun newInstance() = NotificationSettingsFragment()
    }
}
