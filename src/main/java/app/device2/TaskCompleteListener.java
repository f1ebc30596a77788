/*
 * Forwards a Play services Task completion to its owner by calling TaskOwner.handleCompletion with
 * the owner, a null second argument and the finished task.
 */
package app.device2;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import fingerprint.core.SignalCallback;

public final class TaskCompleteListener implements OnCompleteListener {
    public final TaskOwner owner;

    public TaskCompleteListener(TaskOwner taskOwner, SignalCallback signalCallback) {
        this.owner = taskOwner;
    }

    @Override
    public final void onComplete(Task task) {
        TaskOwner.handleCompletion(owner, null, task);
    }
}
