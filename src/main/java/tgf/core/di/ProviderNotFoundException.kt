/*
 * Exception raised as an IllegalStateException with a caller-supplied message.
 */
package tgf.core.di

class ProviderNotFoundException(
    override val message: String
) : IllegalStateException(message)
