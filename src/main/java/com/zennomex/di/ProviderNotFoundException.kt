/*
 * Defines an IllegalStateException subtype whose message must always be supplied.
 */
package com.zennomex.di

class ProviderNotFoundException(override val message: String) : IllegalStateException(message)
