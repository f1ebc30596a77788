// Stand-in for the core of the push SDK (ru.pelraro.notify.core, not served by Maven Central): the events the SDK's parts tell each other about.
package ru.pelraro.notify.core.utils;

public final class NotifyEvents {

    public enum Type {
        INSTALL_REFERRER_RECEIVED
    }
}
