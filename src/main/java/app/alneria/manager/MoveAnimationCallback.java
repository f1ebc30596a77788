/*
 * Bridges a Kotlin one-argument callback to DgisCameraManager: invoke casts its argument to
 * CameraAnimatedMoveResult and forwards it, with the stored listener and owner, to the static
 * handleMoveResult.
 */
package app.alneria.manager;


import listeners.CancelFinishListener;

import ru.alneria.sdk.map.CameraAnimatedMoveResult;
import kotlin.jvm.functions.Function1;

public final class MoveAnimationCallback implements Function1 {
  public final DgisCameraManager owner;
  private final CancelFinishListener cancelFinishListener;

  // The listener argument is kept and passed on with the move result.
  public MoveAnimationCallback(CancelFinishListener cancelFinishListener, DgisCameraManager dgisCameraManager) {
    this.cancelFinishListener = cancelFinishListener;
    this.owner = dgisCameraManager;
  }

  @Override
  public final Object invoke(Object obj) {
    // An argument of any other type throws ClassCastException before the handler runs, and the
    // handler's result is returned unchanged.
    return DgisCameraManager.handleMoveResult(this.cancelFinishListener, this.owner, (CameraAnimatedMoveResult) obj);
  }
}
