package app.flow.util

import c.b_2
import c.c_2
import d20.l_2

/**
 * Every member throws NullPointerException unconditionally.
 */
class ResultBridge<IN, OUT> {
    companion object {
        @JvmStatic
        fun getLauncher(bridge: ResultBridge<*, *>): b_2 = throw NullPointerException()

        @JvmStatic
        fun getResults(bridge: ResultBridge<*, *>): l_2 = throw NullPointerException()

        @JvmStatic
        fun setCallback(bridge: ResultBridge<*, *>, callback: c_2) {
            throw NullPointerException()
        }
    }
}
