/*
 * Wraps a native update package whose install and uninstall run in native code. Every getter
 * queries native code again, so repeated reads of info or progress can differ.
 */
package ru.alneria.sdk.update

import ru.alneria.sdk.NativeObject
import ru.alneria.sdk.StatefulChannel

class Package(nativePtr: Long) : NativeObject(nativePtr) {
    external fun install()
    external fun uninstall()
    private external fun _info(): PackageInfo

    val info: PackageInfo get() = _info()

    private external fun _infoChannel(): StatefulChannel<PackageInfo>

    val infoChannel: StatefulChannel<PackageInfo> get() = _infoChannel()

    private external fun _id(): String

    val id: String get() = _id()

    private external fun _progress(): Byte

    /**
     * Returned as a Byte straight from native code, with no range check.
     */
    val progress: Byte get() = _progress()

    private external fun _progressChannel(): StatefulChannel<Byte>

    val progressChannel: StatefulChannel<Byte> get() = _progressChannel()

    companion object {}
}
