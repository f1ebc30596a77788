/*
 * Builds a new CloseGuard on every call, so no caller shares one.
 */
package app.android.context;

import android.util.CloseGuard;

public final class CloseGuards {
    public static CloseGuard create() {
        return new CloseGuard();
    }
}
