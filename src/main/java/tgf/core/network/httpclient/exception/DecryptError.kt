/*
 * Exception with a fixed message for a response that could not be decrypted.
 */
package tgf.core.network.httpclient.exception

class DecryptError : Exception("Can't decrypt response")
