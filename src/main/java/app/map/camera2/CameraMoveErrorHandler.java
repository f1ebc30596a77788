/*
 * Holds a CameraController and an error listener and acts as a one-argument function. When invoked
 * with the failure, it hands both stored values and the failure to the static
 * CameraController.onAnimationError and returns that call's result.
 */
package app.map.camera2;

import app.common.callback.CompletionListener;

/**
 * Adapts a one-argument callback to CameraController.onAnimationError, passing on the onError
 * listener.
 */
public final class CameraMoveErrorHandler implements d20.Function1 {

    public final CameraController controller;

    private final CompletionListener onError;

    public CameraMoveErrorHandler(
        CompletionListener onError,
        CameraController controller
    ) {
        this.controller = controller;
        this.onError = onError;
    }

    @java.lang.Override
    public final java.lang.Object invoke(java.lang.Object p1) {
        // The argument must be an Exception or null. Anything else fails the cast with
        // ClassCastException before onAnimationError runs.
        return CameraController.onAnimationError(onError, controller, (Exception) p1);
    }
}
