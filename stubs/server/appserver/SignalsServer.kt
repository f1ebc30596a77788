// The event socket of the app server's stand-in (see AppServer): frames "*payload*" over TCP, as
// signals.socket.SignalsClient reads them. A new connection is asked to authorize ("2:0:<code>");
// the app confirms the code over HTTP (confirm_tcp), and then gets "2:1:". The app switches signals
// on and off ("3:<signal>:<state>[:<argument>]"), which the server confirms in the same form, and
// events go to the connections that have their signal on ("1:<signal>:<fields>").
package appserver

import java.io.Closeable
import java.io.InputStream
import java.io.OutputStream
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

class SignalsServer(private val state: ServerState) : Closeable {

    inner class Connection(private val socket: Socket) {
        val code: String = state.digits(6)
        @Volatile var authorized = false
        /** Signals switched on: signal id -> argument ("" when none). */
        val signals = ConcurrentHashMap<String, String>()
        private val out: OutputStream = socket.getOutputStream()

        @Synchronized
        fun send(payload: String) {
            out.write("*$payload*".toByteArray(Charsets.UTF_8))
            out.flush()
        }

        fun read(input: InputStream) {
            val frame = StringBuilder()
            var inFrame = false
            while (true) {
                val c = input.read()
                if (c == -1) break
                if (c.toChar() == '*') {
                    if (inFrame && frame.isNotEmpty()) onFrame(frame.toString())
                    frame.setLength(0)
                    inFrame = true
                } else if (inFrame) {
                    frame.append(c.toChar())
                }
            }
        }

        private fun onFrame(payload: String) {
            val parts = payload.split(':')
            if (parts.firstOrNull() != "3" || parts.size < 3 || !authorized) return
            val on = parts[2] == "1"
            val argument = parts.getOrNull(3).orEmpty()
            if (on) signals[parts[1]] = argument else signals.remove(parts[1])
            send(payload)
        }

        fun close() = runCatching { socket.close() }
    }

    /**
     * The app connects to the server's TCP port plus its phone number's remainder by 3
     * (SignalsClient, AuthRepositoryImpl.getPriority), so the server listens on three adjacent
     * ports, all with the same connections.
     */
    private val servers = adjacentSockets()
    val port: Int get() = servers.first().localPort
    val connections = CopyOnWriteArrayList<Connection>()

    private fun adjacentSockets(): List<ServerSocket> {
        while (true) {
            val first = ServerSocket(0)
            val next = (1..2).mapNotNull { runCatching { ServerSocket(first.localPort + it) }.getOrNull() }
            if (next.size == 2) return listOf(first) + next
            (next + first).forEach { it.close() }
        }
    }

    fun start() = servers.forEach { server ->
        thread(isDaemon = true, name = "appserver-signals-${server.localPort}") {
            while (!server.isClosed) {
                val socket = runCatching { server.accept() }.getOrNull() ?: break
                val connection = Connection(socket)
                connections += connection
                thread(isDaemon = true, name = "appserver-signals-conn") {
                    runCatching {
                        connection.send("2:0:${connection.code}")
                        connection.read(socket.getInputStream())
                    }
                    connections -= connection
                    connection.close()
                }
            }
        }
    }

    /** confirm_tcp: authorizes the connection that was given this code. */
    fun confirm(code: String): Boolean {
        val connection = connections.firstOrNull { it.code == code } ?: return false
        connection.authorized = true
        connection.send("2:1:")
        return true
    }

    /**
     * Sends an event of a signal to every authorized connection; a signal that the app must switch
     * on first (driver location "3", auction "4": app.orders.OrderSignal) only where it is on.
     */
    fun event(signal: String, vararg fields: Any) {
        val payload = (listOf("1", signal) + fields.map { it.toString() }).joinToString(":")
        connections.filter { it.authorized && (signal !in switched || it.signals.containsKey(signal)) }
            .forEach { it.send(payload) }
    }

    private val switched = setOf("3", "4")

    override fun close() {
        servers.forEach { runCatching { it.close() } }
        connections.forEach { it.close() }
    }
}
