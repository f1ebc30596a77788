package androidx.activity

import android.view.Window
import androidx.annotation.DoNotInline

/**
 * Implementation that leaves the window unchanged.
 */
internal open class a0_2 : b0_2 {

    /**
     * Leaves the window unchanged. The class is open so subclasses can override this.
     */
    @DoNotInline
    @Suppress("DEPRECATION")
    override fun a(window: Window) {
        // No-op
    }
}
