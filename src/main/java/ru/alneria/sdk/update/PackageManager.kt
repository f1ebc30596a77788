/*
 * Wraps a native package manager. checkForUpdates runs natively, and packages and
 * autoupdateEnabled are fetched from native code on every access. The setter writes straight
 * through to native code, and packagesChannel returns a StatefulChannel of the package list.
 */
package ru.alneria.sdk.update

import ru.alneria.sdk.NativeObject
import ru.alneria.sdk.StatefulChannel

class PackageManager(nativePtr: Long) : NativeObject(nativePtr) {
    external fun checkForUpdates()
    private external fun _packages(): List<Package>
    private external fun _autoupdateEnabled(): Boolean
    private external fun _setAutoupdateEnabled(enabled: Boolean)

    val packages: List<Package> get() = _packages()

    var autoupdateEnabled: Boolean
        get() = _autoupdateEnabled()
        set(enabled) { _setAutoupdateEnabled(enabled) }

    private external fun _packagesChannel(): StatefulChannel<List<Package>>

    val packagesChannel: StatefulChannel<List<Package>> get() = _packagesChannel()

    companion object
}
