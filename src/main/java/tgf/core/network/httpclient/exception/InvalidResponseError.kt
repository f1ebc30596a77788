/*
 * Exception with a fixed message for a response that a validator rejected.
 */
package tgf.core.network.httpclient.exception

class InvalidResponseError : Exception("Validator said response is invalid")
