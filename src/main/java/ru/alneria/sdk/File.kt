/*
 * Wraps a native file handle that native code creates from a filesystem path, from an asset looked
 * up through a Context, or from in-memory string contents.
 */
package ru.alneria.sdk


public class File : NativeObject {
    internal constructor(nativePtr: Long) : super(nativePtr)
    public constructor(path: String) : this(ru.alneria.sdk.File._constructor(path))

    public companion object {
        @JvmStatic
        private external fun _constructor(path: String): Long
        @JvmStatic
        public external fun fromAsset(context: Context, path: String): ru.alneria.sdk.File

        @JvmStatic
        public external fun fromString(contents: String): ru.alneria.sdk.File
    }
}
