// Stand-in for the core of the push SDK (ru.pelraro.notify.core, not served by Maven Central): the mark of the SDK's
// data classes that it maps to and from JSON with Gson; the classes name no member of it.
package ru.pelraro.notify.core.utils;

public interface Gsonable {
}
