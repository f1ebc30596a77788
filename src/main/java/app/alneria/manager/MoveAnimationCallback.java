package app.alneria.manager;


import listeners.CancelFinishListener;

import ru.alneria.sdk.map.CameraAnimatedMoveResult;
import kotlin.jvm.functions.Function1;

public final class MoveAnimationCallback implements Function1 {
  public final DgisCameraManager owner;

  // The listener argument is not kept; null is passed on instead.
  public MoveAnimationCallback(CancelFinishListener cancelFinishListener, DgisCameraManager dgisCameraManager) {
    this.owner = dgisCameraManager;
  }

  @Override
  public final Object invoke(Object obj) {
    // The cast throws ClassCastException for anything but a CameraAnimatedMoveResult; null passes
    // through to handleMoveResult.
    return DgisCameraManager.handleMoveResult(null, this.owner, (CameraAnimatedMoveResult) obj);
  }
}
