/*
 * Initializes the map SDK once a context is attached, and routes the SDK's log output at the
 * chosen custom level to a caller-supplied listener as DgisLogMessage values. attachContext is the
 * only entry point, and nothing is set up until it runs. Android logcat output stays fixed at
 * WARNING, whatever custom level is chosen.
 */
package app.alneria.map

import android.content.Context
import map.ContextAttachable
import ru.alneria.sdk.DGis
import ru.alneria.sdk.platform.HttpOptions
import ru.alneria.sdk.platform.LogLevel
import ru.alneria.sdk.platform.LogMessage
import ru.alneria.sdk.platform.LogOptions
import ru.alneria.sdk.platform.LogSink

class DgisSdkInitializer internal constructor(
        private val customLogLevel: CustomLogLevel,
        private val customLogListener: (message: DgisLogMessage) -> Unit
) : ContextAttachable {

    /**
     * Hands the SDK the application context, which outlives any Activity context passed in, and
     * asks for the SDK version to be appended to HTTP requests.
     */
    override fun attachContext(context: Context) {
        DGis.initialize(
                context = context.applicationContext,
                httpOptions = HttpOptions(
                        appendSdkVersion = true,
                ),
                logOptions = LogOptions(
                        androidLogLevel = LogLevel.WARNING,
                        customLogLevel = customLogLevel.toLogLevel(),
                        customLogSink = object : LogSink {
                            // Called by the SDK for each message routed to the custom sink. The
                            // level is sent as its enum name, and apiVersion is a fixed literal
                            // rather than read from the message.
                            override fun write(message: LogMessage) {
                                customLogListener.invoke(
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
