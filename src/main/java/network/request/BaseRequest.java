/*
 * Abstract description of a request. Subclasses supply its body, converters, serializers, tags,
 * error handler, and the enabled and retry flags. Headers, caching, debug, audio focus, priority
 * and secondary tags have defaults that subclasses may override.
 */
package network.request;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.fingerprint.serialize.FingerprintSection;
import app.types.SerializableType;
import converter.Converter;
import signal.DeviceIdProvider;
import signal.Priority;
import signal.SignalType;

public abstract class BaseRequest<T> {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    public static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1L);

    public abstract DeviceIdProvider getErrorHandler();

    public abstract FingerprintSection<T> getBody();

    public abstract Converter[] getConverters();

    public abstract boolean isEnabled();

    public HashMap<String, String> getHeaders() {
        return SignalType.createHeaderMap();
    }

    public abstract SerializableType<?>[] getSerializers();

    public abstract Set<SignalType> getTags();

    public boolean isCacheable() {
        return false;
    }

    public boolean isDebugEnabled() {
        return false;
    }

    public abstract boolean isRetryable();

    public AudioFocusMode getAudioFocusMode() {
        return AudioFocusMode.None;
    }

    public Priority getPriority() {
        return Priority.Basic;
    }

    /**
     * Returns a new empty list on each call, so a caller that adds to it changes no other caller's
     * list.
     */
    public List<SignalType> getSecondaryTags() {
        return new LinkedList<>();
    }
}
