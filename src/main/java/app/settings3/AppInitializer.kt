/*
 * Sets up the server manager and the response handler registry with the app context. The registry
 * is initialised before the payment response callback is added to it.
 */
package app.settings3

import android.content.Context
import app.payment.callback.PaymentResponseCallback
import network.httpclient.ResponseHandlerRegistry
import app.server.ServerManager

object AppInitializer {
    private var initialized = false

    fun initialize(context: Context) {
        initialized = true

        ServerManager.init(context)

        ResponseHandlerRegistry.apply {
            init(context)
            addResponseHandler(PaymentResponseCallback)
        }
    }
}
