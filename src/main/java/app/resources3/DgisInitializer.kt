/*
 * Initializes the map SDK when attached to a context, and routes every SDK log message to a
 * caller-supplied listener as a DgisLogMessage.
 */
package app.resources3

import android.content.Context
import map.view.MapContextListener
import ru.alneria.sdk.DGis
import ru.alneria.sdk.platform.HttpOptions
import ru.alneria.sdk.platform.LogLevel
import ru.alneria.sdk.platform.LogMessage
import ru.alneria.sdk.platform.LogOptions
import ru.alneria.sdk.platform.LogSink

class DgisInitializer(
    private val customLogLevel: DgisLogLevel,
    private val customLogListener: (DgisLogMessage) -> Unit
) : MapContextListener {

    override fun attachToContext(context: Context) {
        // The application context is passed so that the SDK does not hold on to the caller's
        // context. A fixed WARNING level is passed alongside the caller's converted level.
        DGis.initialize(
            context.applicationContext,
            HttpOptions(
                releaseBuild = true
            ),
            LogOptions(
                LogLevel.WARNING,
                customLogLevel.toSdkLogLevel(),
                object : LogSink {
                    // Every message carries the same fixed apiVersion string, and its level is
                    // passed as the SDK enum constant's name.
                    override fun write(message: LogMessage) {
                        customLogListener(
                            DgisLogMessage(
                                apiVersion = "12.8.1",
                                logLevel = message.level.name,
                                file = message.file,
                                line = message.line,
                                text = message.text
                            )
                        )
                    }
                }
            )
        )
    }
}
