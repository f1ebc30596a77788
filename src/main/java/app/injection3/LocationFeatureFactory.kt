/*
 * Declares a component whose nested Factory builds it from a TaggedLogger.
 */
package app.injection3

import app.injection.BaseComponent
import app.log.TaggedLogger

interface LocationFeatureFactory : BaseComponent {
    fun interface Factory {
        fun create(logger: TaggedLogger) : LocationFeatureFactory
    }
}
