/*
 * An IllegalStateException subtype that passes its error text straight to the parent constructor.
 */
package com.zennomex.data.db

class InvalidDatabaseVersionNumberException(error: String) : IllegalStateException(error)
