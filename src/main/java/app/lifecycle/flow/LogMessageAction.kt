/*
 * Deferred action that writes a message to OkHttp's platform log, but only while the owner's
 * config.enabled is false.
 */
package app.lifecycle.flow

import okhttp3.internal.platform.Platform

internal class LogMessageAction(
    private val owner: SdkContext,
    private val message: String,
) : Function0<Unit> {
    override fun invoke() {
        if (!owner.config.enabled) {
            Platform.get().log(message)
        }
    }
}
