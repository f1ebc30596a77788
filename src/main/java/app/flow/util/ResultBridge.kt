/*
 * A generic holder whose companion declares JVM-static accessors, callable from Java without the
 * Companion prefix. They cover a launcher, an l_2 results value and a result callback, each for a
 * given bridge.
 */
package app.flow.util

import d20.l_2
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultCallback

class ResultBridge<IN, OUT> {
    companion object {
        @JvmStatic
        fun getLauncher(bridge: ResultBridge<*, *>): ActivityResultCaller = throw NullPointerException()

        @JvmStatic
        fun getResults(bridge: ResultBridge<*, *>): l_2 = throw NullPointerException()

        @JvmStatic
        fun setCallback(bridge: ResultBridge<*, *>, callback: ActivityResultCallback<*>) {
            throw NullPointerException()
        }
    }
}
