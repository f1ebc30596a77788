/*
 * Declares four response capture modes as plain constants with no data.
 */
package protocol.codes

enum class ResponseCaptureMode {
    DEFAULT,

    NO_RESPONSE,

    NO_REQUEST_BODY,

    NO,
}
