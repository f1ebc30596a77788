/*
 * Holds a TaggedLogger privately and declares no members of its own.
 */
package feature.profile.di

import app.log.TaggedLogger

class LoggerHolder(
    private val logger: TaggedLogger
)
