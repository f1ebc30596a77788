/*
 * Gives access to a FingerprintBuilder, which in turn creates fingerprint tasks.
 */
package fingerprint.core;

public interface FingerprintProvider {

    FingerprintBuilder getBuilder();

}
