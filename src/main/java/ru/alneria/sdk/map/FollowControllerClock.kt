/*
 * Exposes a native-backed clock; its now property queries native code again on every read.
 */
package ru.alneria.sdk.map

import ru.alneria.sdk.NativeObject
import ru.alneria.sdk.TimePoint

class FollowControllerClock(nativePtr: Long) : NativeObject(nativePtr) {
    private external fun _now(): TimePoint

    val now: TimePoint get() = _now()

    companion object
}
