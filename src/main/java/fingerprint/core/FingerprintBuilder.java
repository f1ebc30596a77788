/*
 * Creates a FingerprintTask whose result type matches the type parameter of the given request.
 */
package fingerprint.core;

import network.request.BaseRequest;

public interface FingerprintBuilder {

    <T> FingerprintTask<T> createTask(BaseRequest<T> request);

}
