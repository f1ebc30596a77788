/*
 * Describes a unit of background work for a job runner. Subclasses must answer the core questions,
 * such as readiness, network need, tags, interceptors, result and persistence. The optional
 * settings default to a plain job with no dependencies and no special execution mode.
 */
package app.jobs;

import app.serialization.types.SerializableType;
import interceptors.Interceptor;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import jobresults.JobResult;
import jobspec.NetworkType;
import jobspec.Priority;
import jobspec.Tag;

public abstract class BaseJob<T> {

    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000.
     */
    public static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1L);

    public abstract boolean isReady();
    public abstract SerializableType<?>[] getWorkers();

    public abstract NetworkType getNetwork();
    public abstract Set<Tag> getTags();
    public abstract Interceptor[] getInterceptors();

    public abstract JobResult<T> getResult();

    public abstract boolean isPersistent();

    public boolean isCancelled() {
        return false;
    }

    public boolean isExclusive() {
        return false;
    }

    public HashMap<String, String> getHeaders() {
        return Tag.defaultHeaders();
    }

    public Priority getPriority() {
        return Priority.Basic;
    }

    public List<Tag> getDependencies() {
        // A new list on each call, so callers may add to it without affecting other jobs.
        return new LinkedList<>();
    }

    public ExecutionMode getExecutionMode() {
        return ExecutionMode.None;
    }
}
