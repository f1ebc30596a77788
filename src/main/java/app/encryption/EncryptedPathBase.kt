/*
 * Sealed root type for encrypted request paths; each subtype must supply its encryption type.
 */
package app.encryption

import protocol.codes.EncryptionType

sealed class EncryptedPathBase {
    abstract val encryption: EncryptionType
}
