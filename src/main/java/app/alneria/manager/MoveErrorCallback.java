/*
 * Error counterpart of the move callback: invoke casts its argument to Exception and passes it,
 * with the stored listener and owning DgisCameraManager, to the static handleMoveError, returning
 * whatever that handler returns.
 */
package app.alneria.manager;


import listeners.CancelFinishListener;
import kotlin.jvm.functions.Function1;

public final class MoveErrorCallback implements Function1 {
  public final DgisCameraManager owner;
  private final CancelFinishListener cancelFinishListener;

  // The listener argument is kept and passed on to the error handler.
  public MoveErrorCallback(CancelFinishListener cancelFinishListener, DgisCameraManager dgisCameraManager) {
    this.cancelFinishListener = cancelFinishListener;
    this.owner = dgisCameraManager;
  }

  @Override
  public final Object invoke(Object obj) {
    return DgisCameraManager.handleMoveError(this.cancelFinishListener, this.owner, (Exception) obj);
  }
}
