package app.alneria.manager;

import l20.l_2;

import listeners.CancelFinishListener;

import ru.alneria.sdk.map.CameraAnimatedMoveResult;

public final class MoveAnimationCallback implements l_2 {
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
