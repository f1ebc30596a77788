/*
 * Generic channel with Java-static helpers that turn it into an input, turn it into a function, or
 * connect it to a sink. Every helper throws NullPointerException without reading its arguments.
 */
package rx.channel

import flow.FlowInput
import flow.FlowSink

class FlowChannel<IN, OUT> {
    companion object {
        @JvmStatic
        fun <IN, OUT> toInput(query: FlowChannel<IN, OUT>): FlowInput<IN> {
            throw NullPointerException()
        }

        @JvmStatic
        fun <IN, OUT> toOutput(query: FlowChannel<IN, OUT>): Function1<IN, OUT> {
            throw NullPointerException()
        }

        @JvmStatic
        fun <IN, OUT> connect(query: FlowChannel<IN, OUT>, output: FlowSink) {
            throw NullPointerException()
        }
    }
}
