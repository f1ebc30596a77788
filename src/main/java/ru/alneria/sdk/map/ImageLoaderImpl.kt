/*
 * Kotlin binding whose load() produces ImageData through native code.
 */
package ru.alneria.sdk.map

import ru.alneria.sdk.NativeObject

internal class ImageLoaderImpl(nativePtr: Long) : NativeObject(nativePtr), ImageLoader {

    override external fun load(): ImageData

    companion object

}
