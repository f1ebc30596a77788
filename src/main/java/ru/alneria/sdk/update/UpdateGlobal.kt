/*
 * Provides a static native lookup of the PackageManager for a given Context.
 */
package ru.alneria.sdk.update

import ru.alneria.sdk.Context

object UpdateGlobal {
    @JvmStatic
    external fun getPackageManager(context: Context): PackageManager
}
