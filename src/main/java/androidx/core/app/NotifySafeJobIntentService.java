/*
 * Installs the SecurityException-tolerant job engine after base setup on Android O and later;
 * earlier versions get null.
 */
package androidx.core.app;

import android.os.Build;

public abstract class NotifySafeJobIntentService extends JobIntentService {
    @Override
    public void onCreate() {
        super.onCreate();
        this.mJobImpl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new NotifySafeJobServiceEngineImpl(this)
                : null;
    }
}
