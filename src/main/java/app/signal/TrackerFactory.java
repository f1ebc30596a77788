/*
 * Creates and starts a TrackerImpl for each request. Each tracker gets a new environment and a
 * LogHelper over a freshly created LogStore, while all trackers share this factory's Context and
 * its single CellBitsetWriter.
 */
package app.signal;

import android.content.Context;

import core.Tracker;
import core.TrackerSource;
import network.request.BaseRequest;

public final class TrackerFactory implements TrackerSource {

    private final Context context;

    private final CellWriter writer;

    public TrackerFactory(Context context) {
        this.context = context;
        this.writer = new CellBitsetWriter();
    }

    private LogStore createStore() {
        LogStore store = LogStores.create();
        // The store is initialized before the LogHelper receives it, so the tracker never writes
        // to an uninitialized store.
        store.init();
        return store;
    }

    private Environment2 createEnvironment() {
        return Environments.create();
    }

    private LogHelper createLogger() {
        return new LogHelper(createStore());
    }

    @Override
    public <T> Tracker<T> create(BaseRequest<T> request) {
        TrackerImpl<T> tracker = new TrackerImpl<T>(
                context, request, createEnvironment(), createLogger(), writer);
        // Started before being returned, so callers always receive a running tracker.
        tracker.start();
        return tracker;
    }
}
