/*
 * Either builds a follow controller for a map through native code or wraps an existing handle; the
 * animation duration is set natively.
 */
package ru.alneria.sdk.map

import ru.alneria.sdk.Duration

class PlatformLocationFollowController : FollowController {
    external fun setAnimationDuration(duration: Duration)

    constructor(nativePtr: Long) : super(nativePtr)
    constructor(map: Map) : this(_constructor(map))

    companion object {
        @JvmStatic
        private external fun _constructor(map: Map): Long
    }
}
