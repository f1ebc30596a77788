/*
 * Sets the flag, then initializes ServerManager and ResponseHandlerRegistry with the context and
 * registers ResponseTrackingListener as a response handler.
 */
package app.meltano

import android.content.Context
import app.httpclient.ResponseHandlerRegistry
import app.server.ServerManager
import app.payment.response2.ResponseTrackingListener

object AppInitializer {
    private var isInitialized = false

    fun initialize(context: Context) {
        isInitialized = true

        ServerManager.init(context)

        ResponseHandlerRegistry.apply {
            init(context)
            addResponseHandler(ResponseTrackingListener)
        }
    }
}
