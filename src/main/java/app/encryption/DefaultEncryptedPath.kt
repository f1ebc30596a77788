/*
 * Holds a path string and an encryption type, each readable by anyone but set only inside this
 * class.
 */
package app.encryption

import protocol.codes.EncryptionType

class DefaultEncryptedPath protected constructor() : EncryptedPathBase() {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var path: String
        private set

    override lateinit var encryption: EncryptionType
        private set
}
