// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it).
// How the camera follows the device's location, and the native handles the SDK's map objects are made from.
package ru.alneria.sdk.map

import ru.alneria.sdk.NativeObject

/** The address of a native object. */
typealias NativePtr = Long

enum class CameraFollowState {
    OFF,
    FOLLOW_POSITION,
    FOLLOW_DIRECTION
}

/** Moves the camera after a followed value; the native engine does the following. */
open class FollowController(nativePtr: Long) : NativeObject(nativePtr)
