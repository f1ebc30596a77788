/*
 * Wraps a TaggedLogger; the class declares no members using it.
 */
package app.logging

import app.log.TaggedLogger

class LoggerHolder(
    private val logger: TaggedLogger
)
