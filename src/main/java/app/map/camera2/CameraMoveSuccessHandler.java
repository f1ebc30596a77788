package app.map.camera2;

import app.common.callback.CompletionListener;
import ru.alneria.sdk.map.CameraAnimatedMoveResult;

/**
 * Adapts a one-argument callback to CameraController.onAnimationResult; the onSuccess argument is
 * accepted but not stored.
 */
public final class CameraMoveSuccessHandler implements d20.Function1 {

    public final CameraController controller;

    public CameraMoveSuccessHandler(
        CompletionListener onSuccess,
        CameraController controller
    ) {
        this.controller = controller;
    }

    @java.lang.Override
    public final java.lang.Object invoke(java.lang.Object p1) {
        // the listener is not kept; null is passed in its place
        return CameraController.onAnimationResult(null, controller, (CameraAnimatedMoveResult) p1);
    }
}
