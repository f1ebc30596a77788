package app.alneria.manager;


import listeners.CancelFinishListener;
import kotlin.jvm.functions.Function1;

public final class MoveErrorCallback implements Function1 {
  public final DgisCameraManager owner;

  // The listener argument is not kept; null is passed on instead.
  public MoveErrorCallback(CancelFinishListener cancelFinishListener, DgisCameraManager dgisCameraManager) {
    this.owner = dgisCameraManager;
  }

  @Override
  public final Object invoke(Object obj) {
    // Anything that is not an Exception fails the cast with ClassCastException; null passes
    // through unchanged.
    return DgisCameraManager.handleMoveError(null, this.owner, (Exception) obj);
  }
}
