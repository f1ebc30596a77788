/*
 * Navigates between screens inside a bottom sheet dialog by adding fragments to that dialog's
 * child fragment manager. attach stores the dialog and can place the delivery summary as the start
 * screen, and detach drops it; while no dialog is held, every other call does nothing. navigateTo
 * turns dragging off and pushes a screen only from the root, and dismiss either pops back or
 * closes the dialog. Back presses go to the top fragment when it handles them.
 */
package app.screen2

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.core.mvp.BaseBottomSheetDialog
import app.core.resources.ResourceProvider
import app.injection.DropOffDestinationFragment as AddressFragment
import app.injection.PickUpFragment as OrderFragment
import deliverysummary.DeliverySummaryFragment
import app.helpers.DeviceHelper
import information2.InformationFragment
import backpress.BackPressHandler
import com.zennomex.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import javax.inject.Inject

class BottomSheetRouter {
    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var appUtils: DeviceHelper

    private var dialogFragment: BaseBottomSheetDialog? = null

    private fun showFragment(fragment: Fragment) {
        getChildManager()?.let {
            it.beginTransaction()
                ?.setCustomAnimations(
                    R.anim.enter_from_right,
                    R.anim.exit_to_right,
                    R.anim.enter_from_right,
                    R.anim.exit_to_right
                )
                ?.addToBackStack(null)
                ?.add(R.id.content_frame, fragment)
                ?.commit()
            // Running pending transactions makes the new back stack entry count at once, so the
            // next isRootScreen check sees it.
            it.executePendingTransactions()
        }
    }

    private fun createScreenFragment(screen: Screen): Fragment {
        // Exhaustive over the sealed Screen, so a new subclass will not compile until it is mapped
        // here.
        return when (screen) {
            OrderScreen -> OrderFragment.createFragment()
            is AddressScreen -> AddressFragment.newInstance(screen.addressIndex)
            InsuranceScreen -> InformationFragment.newInstance(InfoType.INSURANCE)
            TermsScreen -> InformationFragment.newInstance(InfoType.TERMS)
        }
    }

    private fun getChildManager(): FragmentManager? {
        return dialogFragment?.getChildFragmentManager()
    }

    private fun isRootScreen(): Boolean {
        // A missing dialog or manager counts as root, so dismiss then calls through to a null
        // dialog and does nothing.
        return (getChildManager()?.backStackEntryCount ?: 0) == 0
    }

    private fun setSheetDraggable(isDraggable: Boolean) {
        val bottomSheet = dialogFragment?.dialog?.findViewById<View>(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.setDraggable(isDraggable)
        }
    }

    fun attach(dialog: BaseBottomSheetDialog, needSetStartScreen: Boolean) {
        dialogFragment = dialog
        if (needSetStartScreen) {
            getChildManager()?.let {
                // replace without addToBackStack leaves the entry count at 0, so the summary is
                // the root screen.
                it.beginTransaction()
                    ?.replace(R.id.content_frame, DeliverySummaryFragment.newInstance())
                    ?.commit()
            }
        }
    }

    fun detach() {
        dialogFragment = null
    }

    /* events */

    fun onBackPressed() {
        // Only the topmost child fragment is asked, and only if it implements BackPressHandler.
        val currentFragment = getChildManager()?.fragments?.lastOrNull()
        (currentFragment as? BackPressHandler)?.onBackPressed()
    }

    fun showPermissionSnackbar() {
        // Uses the dialog window's decor view; with no shown dialog nothing happens.
        val view = dialogFragment?.dialog?.window?.decorView
        if (view != null) {
            Snackbar.make(
                view,
                resourceUtils.getString(R.string.permissions_read_contacts_required),
                Snackbar.LENGTH_LONG
            )
                .setAction(resourceUtils.getString(R.string.actions_open_settings)) { appUtils.openAppSettings() }
                .setActionTextColor(resourceUtils.getColor(R.color.color_snackbar_action))
                .show()
        }
    }

    /* navigate */

    fun dismiss() {
        // At root the whole dialog is dismissed; otherwise popBackStack() runs on the child manager and the
        // dragging that navigateTo turned off is turned back on.
        if (isRootScreen()) {
            dialogFragment?.dismiss()
        } else {
            getChildManager()?.popBackStack()
            setSheetDraggable(true)
        }
    }

    fun navigateTo(screen: Screen) {
        // Dragging is turned off even when nothing is pushed: at root, navigateTo(TermsScreen)
        // adds a screen and the count becomes 1, and a second navigateTo(InsuranceScreen) then
        // only disables dragging.
        setSheetDraggable(false)
        if (isRootScreen()) {
            showFragment(createScreenFragment(screen))
        }
    }
}
