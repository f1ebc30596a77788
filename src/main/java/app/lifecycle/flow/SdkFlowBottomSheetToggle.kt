package app.lifecycle.flow

import spay.sdk.RedirectActivity

/**
 * Shows the SDK flow bottom sheet if it is not shown yet, or dismisses it.
 */
class SdkFlowBottomSheetToggle(private val activity: RedirectActivity) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        // Locks on the activity so concurrent show and dismiss calls cannot both touch its
        // fragments at once.
        synchronized(activity) {
            if (value) {
                val activity = activity
                val existing = activity.supportFragmentManager
                        .fragments
                        .find { fragment ->
                            (fragment as? SdkLifecycleOwner) != null
                        }
                // Adds a new sheet only when none is attached, so repeated show calls never stack
                // duplicates.
                if (existing == null) {
                    val flowBottomSheetDialogFragment = SdkLifecycleOwner()
                    activity.supportFragmentManager.beginTransaction()
                            .add(flowBottomSheetDialogFragment, "SdkFlowBottomSheetDialogFragment")
                            .commit()
                }
            } else {
                val activity = activity
                // All fragments are searched; if none of them is the sheet, nothing is
                // dismissed.
                val bottomSheetDialogFragment = activity.supportFragmentManager
                        .fragments.firstOrNull { it is SdkLifecycleOwner } as? SdkLifecycleOwner

                bottomSheetDialogFragment?.dismiss()
            }
        }
    }
}
