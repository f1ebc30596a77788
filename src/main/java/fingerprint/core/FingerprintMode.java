/*
 * Two plain constants, Basic and Deep, with no fields or behaviour.
 */
package fingerprint.core;

public enum FingerprintMode {

    Basic,
    Deep

}
