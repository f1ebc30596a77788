package ru.alneria.sdk.map

import ru.alneria.sdk.NativeObject
import ru.alneria.sdk.StatefulChannel

/**
 * "My location" control model.
 */
public class MyLocationControlModel(nativePtr: NativePtr) : NativeObject(nativePtr) {
    /**
     * Creates control model, participates in providing information about view state.
     */
    public constructor(map: Map) : this(_constructor(map))

    /**
     * Whether 'my location' control is enabled or not.
     */
    public val isEnabled: Boolean
        get() = _isEnabled()

    /**
     * The channel of that provides [isEnabled] flag.
     */
    public val isEnabledChannel: StatefulChannel<Boolean>
        get() = _isEnabledChannel()

    /**
     * Behaviour of [Camera] when in `follow` mode (if follows).
     */
    public val followState: CameraFollowState
        get() = _followState()

    /**
     * The channel that provides [CameraFollowState].
     */
    public val followStateChannel: StatefulChannel<CameraFollowState>
        get() = _followStateChannel()

    /**
     * Handles a click on the control.
     */
    public external fun onClicked()

    /**
     * Each property calls native code on every read; nothing is cached on the Kotlin side.
     */
    private external fun _isEnabled(): Boolean

    /**
     * A new channel object may be returned per read, so callers should keep the connection it
     * returns, as MyLocationControl does.
     */
    private external fun _isEnabledChannel(): StatefulChannel<Boolean>

    private external fun _followState(): CameraFollowState

    private external fun _followStateChannel(): StatefulChannel<CameraFollowState>

    /**
     * The native object is created from the map before being wrapped by NativeObject.
     */
    public companion object {
        @JvmStatic
        private external fun _constructor(map: Map): NativePtr
    }
}
