/*
 * Lets a persistent-value collector report asynchronously by building a task for a callback and
 * handing it to an executor.
 */
package app.device2;

import java.io.Serializable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.signal.PersistentValue;
import model.SignalCallback;

public interface AsyncCollector<T extends Serializable> extends PersistentValue<T> {

    /**
     * Interface fields are implicitly static and final, so this one worker thread is shared by
     * every implementation and runs their tasks one at a time in submission order.
     */
    Executor executor = Executors.newSingleThreadExecutor();

    abstract class CollectTask implements Runnable {

    }

    default void reportAsync(SignalCallback callback) {
        executor.execute(createTask(callback));
    }

    CollectTask createTask(SignalCallback callback);

}
