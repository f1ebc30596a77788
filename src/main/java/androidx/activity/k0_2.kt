package androidx.activity

import android.view.View

/**
 * Sets the [FullyDrawnReporterOwner] associated with the [View] tree.
 */
fun View.a(fullyDrawnReporterOwner: FullyDrawnReporterOwner) {
    // Stored as a view tag under key i0_2.a, replacing any earlier owner.
    setTag(i0_2.a, fullyDrawnReporterOwner)
}
