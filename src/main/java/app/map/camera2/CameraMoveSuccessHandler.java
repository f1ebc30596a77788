package app.map.camera2;

import app.common.callback.CompletionListener;
import ru.alneria.sdk.map.CameraAnimatedMoveResult;

/**
 * Adapts a one-argument callback to CameraController.onAnimationResult; the onSuccess argument is
 * stored and passed along with the result.
 */
public final class CameraMoveSuccessHandler implements d20.Function1 {

    public final CameraController controller;

    private final CompletionListener onSuccess;

    public CameraMoveSuccessHandler(
        CompletionListener onSuccess,
        CameraController controller
    ) {
        this.controller = controller;
        this.onSuccess = onSuccess;
    }

    @java.lang.Override
    public final java.lang.Object invoke(java.lang.Object p1) {
        // the stored listener is passed so it is notified on completion
        return CameraController.onAnimationResult(onSuccess, controller, (CameraAnimatedMoveResult) p1);
    }
}
