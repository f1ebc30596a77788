/*
 * Works out the current process name to tell the main process from secondary ones.
 */
package app.android.extensions

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build

/**
 * Matches this process's pid against the running app processes. Returns null when the service or
 * the list is unavailable, or when no entry matches.
 */
fun Context.getProcessName(): String? {


    val manager = getSystemService("activity") as? ActivityManager ?: return null

    val runningApps = manager.runningAppProcesses

    if (runningApps.isNullOrEmpty()) return null

    for (processInfo in manager.runningAppProcesses) {
        if (processInfo.pid == android.os.Process.myPid()) {
            return processInfo.processName
        }
    }

    return null
}

fun Application.isMainProcess(): Boolean {

    val processName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        Application.getProcessName()
    } else {
        getProcessName()
    }
    // The main process carries the package name; a null name gives false.
    return this.packageName == processName
}
