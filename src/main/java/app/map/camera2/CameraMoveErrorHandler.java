package app.map.camera2;

import app.common.callback.CompletionListener;

/**
 * Adapts a one-argument callback to CameraController.onAnimationError; the onError argument is
 * accepted but not stored.
 */
public final class CameraMoveErrorHandler implements d20.Function1 {

    public final CameraController controller;

    public CameraMoveErrorHandler(
        CompletionListener onError,
        CameraController controller
    ) {
        this.controller = controller;
    }

    @java.lang.Override
    public final java.lang.Object invoke(java.lang.Object p1) {
        // the listener is not kept; null is passed in its place
        return CameraController.onAnimationError(null, controller, (Exception) p1);
    }
}
