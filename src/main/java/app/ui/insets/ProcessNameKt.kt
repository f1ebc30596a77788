/*
 * Tells whether code runs in the app's main process by comparing the current process name with the
 * package name. From Android P onward the platform call gives the name. On older versions the name
 * is found by matching this pid among the running app processes, and null comes back when no
 * process matches.
 */
package app.ui.insets

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

fun Context.getCurrentProcessName(): String? {
    val manager = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        ?: return null
    
    val appProcesses = manager.runningAppProcesses
    
    if (null == appProcesses || appProcesses.isEmpty()) {
        return null
    }
    
    for (procInfo in manager.runningAppProcesses) {
        if (procInfo.pid == Process.myPid()) {
            return procInfo.processName
        }
    }
    
    return null
}

fun Application.isMainProcess(): Boolean {
    val currentProcessName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        Application.getProcessName()
    } else {
        getCurrentProcessName()
    }
    return packageName == currentProcessName
}
