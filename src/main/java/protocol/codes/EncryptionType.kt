/*
 * Declares three encryption modes as plain constants with no data.
 */
package protocol.codes

enum class EncryptionType {
    NO,

    AES,

    TURNOVERS;
}
