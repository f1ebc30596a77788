/*
 * Runnable that passes its LocationRequestTask owner and a null second argument to the static
 * LocationRequestTask.runTask.
 */
package app.device2;

import model.SignalCallback;

public final class ReportRunnable implements Runnable {

    public ReportRunnable(LocationRequestTask owner, SignalCallback callback) {
        this.owner = owner;

    }

    public final LocationRequestTask owner;

    @Override
    public final void run() {
        LocationRequestTask.runTask(this.owner, null);
    }
}
