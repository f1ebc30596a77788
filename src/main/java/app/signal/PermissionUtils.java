/*
 * Checks whether a permission is granted to the running process, by passing its own pid and uid to
 * Context.checkPermission. Any result other than PERMISSION_GRANTED gives false.
 */
package app.signal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Вспомогательные функции проверки разрешений
 */
public final class PermissionUtils {

    public static boolean hasPermission(Context appContext, String permission) {
        int perm = appContext.checkPermission(permission, Process.myPid(), Process.myUid());

        if (perm == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

}
