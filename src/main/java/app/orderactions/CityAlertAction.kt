package app.orderactions

import account.AccountBlockedDialogs
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.configuration.CitySettingsInteractor
import dialog.SheetDialog
import list.ListItem
import tgf.core.order.domain.entity.TGFOrder
import app.helpers.DeviceHelper

class CityAlertAction(
        private val citySettingsInteractor: CitySettingsInteractor,
        private val appUtils: DeviceHelper
) : OrderActionHandler {

    /**
     * Kept across calls so repeated taps reuse one dialog; onDismiss or the fragment's destroy
     * clears it so the next tap builds a fresh one.
     */
    private var dialog: SheetDialog? = null

    override fun handle(
            fragment: Fragment,
            listItem: ListItem,
            order: TGFOrder?,
            viewType: Int,
            viewId: Int
    ) {
        val sosPhone = citySettingsInteractor.getCityInfo()?.phoneSOS
        // No dialog when city info is missing or has no SOS phone.
        if (!sosPhone.isNullOrEmpty()) {
            if (dialog == null) {
                val context = fragment.requireContext()
                // Removed again on dismiss, so repeated dismiss-and-tap cycles do not pile up observers.
                val destroyObserver = object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        owner.lifecycle.removeObserver(this)
                        dialog = null
                    }
                }
                dialog = AccountBlockedDialogs.showAccountBlockedDialog(
                        context,
                        sosPhone,
                        onCallClick = { appUtils.dialPhone(sosPhone)},
                        onDismiss = {
                            dialog = null
                            fragment.lifecycle.removeObserver(destroyObserver)
                        }
                )
                fragment.lifecycle.addObserver(destroyObserver)
            }
            // Runs on every call, for a newly built dialog and a reused one alike.
            dialog?.show()
        }
    }
}
