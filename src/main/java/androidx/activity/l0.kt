package androidx.activity

import android.view.View

/**
 * Sets the [OnBackPressedDispatcherOwner] associated with the [View] tree.
 */
fun View.a(onBackPressedDispatcherOwner: OnBackPressedDispatcherOwner
) {
    // Stored as a view tag under key i0_2.b, replacing any earlier owner.
    setTag(i0_2.b, onBackPressedDispatcherOwner)
}
