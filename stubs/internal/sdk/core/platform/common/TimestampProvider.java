// Stand-in for the core of the push SDK (internal.sdk.core, not served by Maven Central): something the SDK keeps by its time.
package internal.sdk.core.platform.common;

public interface TimestampProvider {
    long getTimestamp();
}
