/*
 * Drives the content of an order bottom sheet by swapping child fragments inside the attached
 * sheet. attach stores the sheet and can place the summary start screen, showScreen pushes one
 * screen onto the child back stack and locks dragging, and goBackOrDismiss pops that screen or
 * closes the sheet. Every call goes through the nullable dialog reference, so after detach or
 * before attach the calls quietly do nothing.
 */
package app.order.sheet

import android.annotation.SuppressLint
import android.view.View
import androidx.fragment.app.Fragment
import app.core3.ResourceProvider
import app.deliveryinfo.DeliveryInfoFragment
import app.injection.DropOffDestinationFragment
import app.injection.PickUpFragment
import app.order.helpers.SystemActionsHelper
import app.resids.BaseBottomSheetFragment
import com.zennomex.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import deliverysummary.DeliverySummaryFragment
import feature.DialogCallback
import javax.inject.Inject

class OrderDialogController {

    @Inject lateinit var resourceUtils: ResourceProvider
    @Inject lateinit var appUtils: SystemActionsHelper

    private var dialog: BaseBottomSheetFragment? = null

    private fun getChildManager() = dialog?.childFragmentManager

    @SuppressLint("CommitTransaction")
    private fun replaceFragment(fragment: Fragment) {
        // Adds the screen on top of the current content instead of replacing it, with a back-stack
        // entry so goBackOrDismiss can pop it.
        getChildManager()
            ?.beginTransaction()
            ?.setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_right,
                R.anim.enter_from_right,
                R.anim.exit_to_right
            )
            ?.addToBackStack(null)
            ?.add(R.id.content_frame, fragment)
            ?.commit()
        // Runs the commit at once so the back-stack count, and therefore isBackStackEmpty,
        // reflects the new screen right away.
        getChildManager()?.executePendingTransactions()
    }

    private fun isBackStackEmpty(): Boolean {
        // A detached controller reports an empty stack because the count falls back to 0.
        return (getChildManager()?.backStackEntryCount ?: 0) == 0
    }

    private fun setSheetDraggable(draggable: Boolean) {
        val mainSpan: View? = dialog
            ?.getDialog()
            ?.findViewById(R.id.design_bottom_sheet)
        mainSpan?.let {
            // If the sheet container view is not found, the draggable flag is simply left
            // unchanged.
            BottomSheetBehavior.from(mainSpan)
                .setDraggable(draggable)
        }
    }


    fun attach(dialogFragment: BaseBottomSheetFragment, needSetStartScreen: Boolean) {
        this.dialog = dialogFragment
        if (needSetStartScreen) {
            // The start screen replaces the frame without a back-stack entry, so it is never
            // popped by goBackOrDismiss.
            getChildManager()?.beginTransaction()
                ?.replace(R.id.content_frame, DeliverySummaryFragment.newInstance())
                ?.commit()
        }
    }

    fun detach() {
        this.dialog = null
    }

    /**
     * Requires at least one child fragment, since last() throws on an empty list; a top fragment
     * that is not a DialogCallback is skipped.
     */
    fun notifyTopFragment() {
        (getChildManager()
            ?.fragments
            ?.last() as? DialogCallback)
            ?.onNotify()
    }

    /**
     * Only one pushed screen is allowed at a time: if the stack already holds an entry, the
     * request is ignored, although dragging is still switched off.
     */
    fun showScreen(screen: Screen) {
        setSheetDraggable(false)
        if (isBackStackEmpty()) {
            replaceFragment(screen.run {
                // The when is exhaustive over the sealed Screen type, so adding a Screen subclass
                // requires a branch here.
                when (this) {
                    MainScreen -> PickUpFragment.createFragment()
                    is AddressScreen -> DropOffDestinationFragment.newInstance(this.addressIndex)
                    InsuranceScreen -> DeliveryInfoFragment.newInstance(InfoType.INSURANCE)
                    TermsScreen -> DeliveryInfoFragment.newInstance(InfoType.TERMS)
                }
            })
        }
    }

    fun showPermissionSnackbar() {
        // Anchored to the dialog window's decor view so the snackbar appears over the sheet.
        dialog?.getDialog()
            ?.window
            ?.decorView
            ?.let { view ->
                Snackbar.make(view, resourceUtils.getString2(R.string.permissions_read_contacts_required), Snackbar.LENGTH_LONG)
                    .setAction(resourceUtils.getString2(R.string.actions_open_settings)) {
                        appUtils.openAppDetailsSettings()
                    }
                    .setActionTextColor(resourceUtils.getColor(R.color.color_snackbar_action))
                    .show()
            }
    }

    fun goBackOrDismiss() {
        // With nothing pushed, the back action closes the whole sheet.
        if (isBackStackEmpty()) {
            dialog?.dismiss()
            return
        }
        getChildManager()?.popBackStack()
        // Dragging is re-enabled as soon as the pop is requested, undoing the lock set in
        // showScreen.
        setSheetDraggable(true)
    }

    private companion object
}
