/*
 * Wraps a Logger, supplied at construction, in a private property.
 */
package app.chat

import logging.Logger

class LoggerHolder(private val logger: Logger)
