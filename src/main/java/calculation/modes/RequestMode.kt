/*
 * Names four request modes, including skipping the response or the body.
 */
package calculation.modes

enum class RequestMode{
    DEFAULT,
    NO_RESPONSE,
    NO_REQUEST_BODY,
    NO
}
