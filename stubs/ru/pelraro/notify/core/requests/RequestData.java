// Stand-in for the core of the push SDK (ru.pelraro.notify.core, not served by Maven Central): the data of a request to the SDK's
// server, told apart by its id.
package ru.pelraro.notify.core.requests;

public interface RequestData {
    String getId();
}
