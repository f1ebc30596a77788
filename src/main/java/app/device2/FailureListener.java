/*
 * Adapter for Play services task failures that forwards each exception to TaskOwner.onTaskFailed
 * with the stored owner and a null second argument.
 */
package app.device2;

import com.google.android.gms.tasks.OnFailureListener;

import model.SignalCallback;

public final class FailureListener implements OnFailureListener {

    public FailureListener(TaskOwner taskOwner, SignalCallback callback) {
        this.owner = taskOwner;

    }

    public final TaskOwner owner;

    @Override
    public final void onFailure(Exception exception) {
        TaskOwner.onTaskFailed(this.owner, null, exception);
    }
}
