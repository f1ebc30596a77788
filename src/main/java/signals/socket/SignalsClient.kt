/*
 * Keeps a TCP connection to a signal server open while the rules report enabled, exchanging
 * messages framed by an asterisk on each side. start launches a watchdog coroutine that, once a
 * second, drops the link when the rules turn disabled and calls reconnectIfNeeded, which throttles
 * connect with a growing delay. connect runs one coroutine that opens the socket and reads and
 * parses incoming frames. Once authorized, that coroutine also sends requests for signals whose
 * expected activation state differs from the state the server last reported. activate and
 * deactivate only change the expected state in the shared signalsState list, and disconnect resets
 * the reported states so every request is sent again after the next authorization.
 */
package signals.socket

import app.log.TaggedLogger
import order.push.ActivationState
import order.push.ActivationStateChanged
import order.push.AuthorizationStateChanged
import order.push.ConnectionState
import order.push.OrderEvent
import order.push.WrappedOrderEvent as OrderEventUpdate
import order.push.PushSignalType as OrderSignal
import app.settings2.Prioritized
import app.signal2.OrderEventParser
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import repository.config.RepositoryUrlConfig
import signals.SignalsRepository
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.math.min

/**
 * onSignalReceived is called from the IO coroutine that reads the socket, once per order event, so
 * it runs off the caller's thread and delays further reads while it runs.
 */
class SignalsClient(
    private val repository: SignalsRepository,
    private val rules: Prioritized,
    private val logger: TaggedLogger,
    private val onSignalReceived: (OrderEvent) -> Unit,
) {

    companion object {
        private const val MESSAGE_DELIMITER = '*'
        private const val TCP_URGENT_DATA_DELAY = 5000L
        private const val CHECK_FOR_ENABLED_DELAY = 5000L
        /**
         * Silence longer than this while connected or connecting allows a new attempt; connect
         * resets lastMessageTime when it starts, so an attempt in progress gets this long before
         * being replaced.
         */
        private const val SOCKET_NO_MESSAGE_RECONNECT_DELAY = 45000L
        /**
         * Minimum gap between two sends of the same activation request while the server's reported
         * state still differs.
         */
        private const val SIGNAL_STATE_DELAY_TIME = 3000L
    }

    private var running = false

    private var startJob: Job? = null
    private var connectJob: Job? = null

    @Volatile
    private var reconnectAttempts: Int = 0

    /**
     * Copy of RepositoryUrlConfig.updateCount at the last attempt; when they differ, the address
     * list is treated as new and serverIndex restarts at 0.
     */
    private var serverListVersion: Int = 0
    private var serverIndex: Int = 0

    /**
     * SupervisorJob keeps one failed child from cancelling the watchdog or other jobs, and the
     * handler ignores their uncaught exceptions.
     */
    private val scope = CoroutineScope(
        SupervisorJob()
            .plus(Dispatchers.IO)
            .plus(SignalsExceptionHandler(CoroutineExceptionHandler))
    )

    private val signalParser = OrderEventParser()
    val connectionState = MutableStateFlow(ConnectionState.DISCONNECTED)

    /**
     * Every iteration takes the list's own lock explicitly, because the synchronized wrapper only
     * guards single calls; entries are added by activate and never removed.
     */
    private val signalsState = Collections.synchronizedList(mutableListOf<SignalStateWrapper>())

    private var socket: Socket? = null
    private var reader: BufferedReader? = null
    private var writer: PrintWriter? = null

    /**
     * Updated when a complete frame is read and when an attempt starts; -1 before the first
     * attempt.
     */
    @Volatile
    private var lastMessageTime: Long = -1L

    @Volatile
    private var lastUrgentPingTime: Long = -1L

    @Volatile
    private var lastCheckTime: Long = -1L

    @Volatile
    private var lastConnectAttemptTime: Long = -1L

    private fun reconnectIfNeeded() {
        if (!running) return
        if (!rules.isEnabled()) return
        if (connectionState.value != ConnectionState.DISCONNECTED) {
            val noMessageTime = System.currentTimeMillis() - lastMessageTime
            if (noMessageTime <= SOCKET_NO_MESSAGE_RECONNECT_DELAY) {
                return
            }
        }

        // Backoff grows by five seconds per attempt and caps at 30 seconds: 0 attempts gives 5000
        // ms, 2 gives 15000 ms, 7 gives 30000 ms.
        val connectAttemptDelay = (5000 + min(reconnectAttempts, 5) * 5000)

        // lastConnectAttemptTime starts at -1, so the first call after start always passes this
        // check.
        val needConnectAttempt = (System.currentTimeMillis() - lastConnectAttemptTime) > connectAttemptDelay

        if (!needConnectAttempt) {
            return
        }

        logger.verbose("SignalsClient", "reconnect")

        connect()
    }

    private fun connect() {
        if ((connectionState.value == ConnectionState.CONNECTED || connectionState.value == ConnectionState.CONNECTING) && System.currentTimeMillis() - lastMessageTime <= SOCKET_NO_MESSAGE_RECONNECT_DELAY) return

        if (!rules.isEnabled()) {
            connectJob?.cancel()
            return
        }

        // The new job joins the cancelled one inside NonCancellable, so the old job's disconnect
        // closes the old socket and streams before these fields are reassigned, even if this job
        // is cancelled while waiting.
        val previousJob = connectJob
        connectJob?.cancel()

        connectJob = scope.launch {
            withContext(NonCancellable) { previousJob?.join() }
            // If stop or a later connect cancelled this job while it waited, nothing is opened.
            if (!isActive) return@launch

            // The attempt is counted before its outcome is known, so attempts grow on every try
            // until an authorized reply resets them to 0.
            lastMessageTime = System.currentTimeMillis()
            lastConnectAttemptTime = System.currentTimeMillis()
            reconnectAttempts++

            try {
                val addresses = RepositoryUrlConfig.addresses

                if (serverListVersion != RepositoryUrlConfig.updateCount) {
                    serverListVersion = RepositoryUrlConfig.updateCount
                    serverIndex = 0
                }

                // Every third attempt moves to the next address: attempts 1 and 2 use index 0,
                // attempt 3 uses 1, attempt 6 uses 2, and with two addresses index 2 wraps back to
                // 0.
                if (reconnectAttempts % 3 == 0) {
                    serverIndex += 1
                }

                if (serverIndex >= addresses.size) {
                    serverIndex = 0
                }

                // An empty list gives null and the attempt ends without a socket; the watchdog
                // retries after the backoff.
                val server = addresses.getOrNull(serverIndex)

                if (server == null) {
                    logger.verbose("SignalsClient", "can't obtain server address, " +
                            "size=${addresses} index=$serverIndex")
                    return@launch
                }

                // Priority is clamped to 0..2 and added to the port: priority 5 gives tcpPort + 2,
                // priority -1 gives tcpPort.
                val priority = rules.getPriority().let { if (it > 2) 2 else if (it < 0) 0 else it }
                val host = InetAddress.getByName(server.host)
                val port = server.tcpPort + priority

                val socketAddress = InetSocketAddress(host, port)

                connectionState.emit(ConnectionState.CONNECTING)
                logger.verbose("SignalsClient", "connecting, $host port=$port " +
                        "(group=$priority), attempt=$reconnectAttempts")

                socket = Socket()
                socket?.keepAlive = true
                socket?.setPerformancePreferences(2, 1, 0)

                socket?.tcpNoDelay = true
                // Blocks this IO thread for up to 3000 ms; a timeout or refusal throws and ends in
                // the catch below.
                socket?.connect(socketAddress, 3000)

                val inputStream = socket?.getInputStream()

                val outputStream = socket?.getOutputStream()

                if (inputStream == null || outputStream == null) {
                    connectionState.emit(ConnectionState.DISCONNECTED)
                    logger.verbose("SignalsClient", ConnectionState.DISCONNECTED.name.lowercase())
                    socket?.close()
                    return@launch
                }

                reader = BufferedReader(InputStreamReader(inputStream))
                writer = PrintWriter(BufferedWriter(OutputStreamWriter(outputStream)), true)

                connectionState.emit(ConnectionState.CONNECTED)
                logger.verbose("SignalsClient", ConnectionState.CONNECTED.name.lowercase())
                // Starting the ping clock here puts the first urgent byte about five seconds after
                // connecting.
                lastUrgentPingTime = System.currentTimeMillis()

                val queue = StringBuffer()

                // Each pass sends a keep-alive byte if due, reads available characters, handles at
                // most one frame, sends due activation requests and sleeps 100 ms; cancellation
                // surfaces from delay and is caught below like any other Exception.
                while (isActive) {

                    val currentTime = System.currentTimeMillis()

                    val urgentDataNeedSend = currentTime - lastUrgentPingTime > TCP_URGENT_DATA_DELAY

                    if (urgentDataNeedSend) {
                        // One byte of TCP urgent data; if the connection is broken the write
                        // throws and the loop ends through the catch.
                        socket?.sendUrgentData(1)
                        lastUrgentPingTime = currentTime
                    }

                    // Read whatever is available, stopping after a delimiter
                    if (reader?.ready() == true) {
                        // With "*abc*" available, the first read takes the opening asterisk and
                        // the loop stops after the closing one, so a whole frame lands in queue; a
                        // frame split across packets stays partial until a later pass.
                        var c = reader?.read() ?: -1

                        if (c != -1) {
                            queue.append(c.toChar())

                            do {
                                if (reader?.ready() != true) break
                                c = reader?.read() ?: -1
                                if (c == -1) break
                                queue.append(c.toChar())
                            } while (c.toChar() != MESSAGE_DELIMITER)
                        }
                    }

                    // Messages are framed as *payload*; handle at most one per pass
                    if (queue.isNotEmpty() && queue[0] == MESSAGE_DELIMITER) {
                        val startIndex = 1
                        // For queue "*abc*" endIndex is 4, the message is "abc" and the first five
                        // characters are removed; without a closing delimiter the text waits in
                        // queue.
                        val endIndex = queue.indexOf(MESSAGE_DELIMITER, startIndex)
                        if (endIndex != -1) {
                            // Only a complete frame counts as traffic for the silence check;
                            // urgent bytes sent do not.
                            lastMessageTime = System.currentTimeMillis()
                            val message = queue.substring(startIndex, endIndex)
                            if (queue.length >= endIndex + 1) {
                                queue.delete(0, endIndex + 1 )
                            }
                            onReceiveMessage(message)
                        }
                    }

                    // Requests go out only after the server reports authorization; before that,
                    // activate and deactivate only record intent.
                    if (connectionState.value == ConnectionState.AUTHORIZED) {

                        val toSend = arrayListOf<SignalStateWrapper>()

                        // Entries are chosen and stamped under the lock but written after it is
                        // released, so activate and deactivate are not held up by socket writes.
                        synchronized(signalsState) {
                            signalsState.forEach {
                                if (it.currentState != it.expectedState &&
                                    System.currentTimeMillis() - it.lastAttemptToSetState > SIGNAL_STATE_DELAY_TIME) {
                                    it.lastAttemptToSetState = System.currentTimeMillis()
                                    toSend.add(it)
                                }
                            }
                        }

                        if (toSend.isNotEmpty()) {
                            toSend.forEach {
                                // Signal internalId 12, expected state internalId 1 and
                                // dopArgument "x" produce "*3:12:1:x*"; a null or empty
                                // dopArgument drops the last field.
                                var message = "3" +
                                        ":" + it.signal.internalId.toString() +
                                        ":" + it.expectedState.internalId

                                if (it.dopArgument != null && it.dopArgument.isNotEmpty()) {
                                    message += ":" + it.dopArgument
                                }

                                val strMessage = MESSAGE_DELIMITER + message + MESSAGE_DELIMITER

                                writer?.print(strMessage)

                                writer?.flush()

                                logger.verbose("SignalsClient", "tcp send $strMessage")
                            }
                        }
                    }

                    delay(100L)
                }
            }
            catch (e: Exception) {
                // Connect failures, read or write errors and cancellation all end here, so the
                // disconnect below runs however the loop stops.
                logger.verbose("SignalsClient", "tcp error ${e.localizedMessage}")
            }

            disconnect()
        }
    }

    private suspend fun disconnect() {
        logger.verbose("SignalsClient", "disconnect")
        // When the watchdog tears down because the rules are disabled, it also cancels the
        // connection job, which then runs its own disconnect on the already closed streams.
        if (coroutineContext[Job] === startJob) connectJob?.cancel()
        try {
            writer?.close()
            reader?.close()
        } catch (_: Exception) {}
        try { socket?.close() } catch (_: Exception) {}

        connectionState.emit(ConnectionState.DISCONNECTED)
        logger.verbose("SignalsClient", ConnectionState.DISCONNECTED.name.lowercase())

        // Marking every entry OFF with no pending attempt makes each entry expected ON resend
        // right after the next authorization.
        synchronized(signalsState) {
            signalsState.forEach {
                it.currentState = ActivationState.OFF
                it.lastAttemptToSetState = -1L
            }
        }
    }

    private suspend fun onReceiveMessage(data: String) {
        val signal = signalParser.parseSignal(data)

        if (signal == null) {
            logger.verbose("SignalsClient", "receive unknown $data")
            return
        }

        logger.verbose("SignalsClient", "receive $signal")

        when (signal) {
            is AuthorizationStateChanged -> {
                // Authorization resets the backoff and enables the send step in connect's loop.
                if (signal.authorized) {
                    reconnectAttempts = 0
                    connectionState.emit(ConnectionState.AUTHORIZED)
                }
                else {
                    // The authorize call runs in its own coroutine so the read loop keeps running.
                    scope.launch {
                        repository.authorize(signal.code)
                    }
                }
            }
            is ActivationStateChanged -> {
                synchronized(signalsState) {
                    // The server's report becomes currentState; clearing lastAttemptToSetState
                    // lets a request go out on the next pass, without the three second wait, if
                    // the report still differs from expectedState. Reports for untracked pairs are
                    // ignored.
                    signalsState.firstOrNull { it.signal == signal.signal && it.dopArgument == signal.dopArgument }?.currentState = signal.state
                    signalsState.firstOrNull { it.signal == signal.signal && it.dopArgument == signal.dopArgument }?.lastAttemptToSetState = -1L
                }
            }

            is OrderEventUpdate -> {
                // Runs on the reading coroutine; the next frame is read only after the callback
                // returns.
                onSignalReceived(signal.data)
            }
        }
    }

    /**
     * The change is only recorded and connect's loop sends it once authorized; a new pair starts
     * OFF so it differs from ON and is sent, while a repeated call just sets ON again.
     */
    fun activate(signal: OrderSignal, dopArgument: String?) {
        if (!signal.isActivationRequired) return

        scope.launch {
            synchronized(signalsState) {
                val state = signalsState.firstOrNull { it.signal == signal && it.dopArgument == dopArgument }
                if (state != null) {
                    state.expectedState = ActivationState.ON
                }
                else {
                    signalsState.add(SignalStateWrapper(
                        signal = signal,
                        ActivationState.OFF,
                        expectedState = ActivationState.ON,
                        dopArgument = dopArgument,
                        lastAttemptToSetState = -1L
                    ))
                }
            }
        }
    }

    /**
     * Entries stay in the list, so the next authorized pass sends an OFF request if the server
     * last reported ON, and nothing if it already reported OFF.
     */
    fun deactivate(signal: OrderSignal, dopArgument: String?) {
        if (!signal.isActivationRequired) return

        scope.launch {
            synchronized(signalsState) {
                val state = signalsState.firstOrNull { it.signal == signal && it.dopArgument == dopArgument }
                // Deactivation takes effect for any tracked signal that is not already heading
                // OFF. An entry that was never activated is ignored.
                if (state != null
                    && state.expectedState != ActivationState.OFF) {
                    state.expectedState = ActivationState.OFF
                }
            }
        }
    }

    fun getConnectionState(): StateFlow<ConnectionState> = connectionState

    /**
     * The first reconnectIfNeeded runs on the calling thread and may launch a connection at once;
     * the watchdog starts five seconds later, loops every second and re-reads isEnabled at most
     * every five seconds.
     */
    fun start() {
        if (running) return
        running = true
        logger.verbose("SignalsClient", "start")
        reconnectIfNeeded()
        startJob?.cancel()
        startJob = scope.launch {
            delay(TimeUnit.SECONDS.toMillis(5L))
            while (isActive) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastCheckTime > CHECK_FOR_ENABLED_DELAY) {
                    lastCheckTime = currentTime
                    if (!rules.isEnabled() && connectionState.value != ConnectionState.DISCONNECTED) {
                        disconnect()
                    }
                }
                reconnectIfNeeded()
                delay(1000L)
            }
        }
    }

    /**
     * After stop, reconnectIfNeeded returns at once, and a later start relaunches the watchdog.
     */
    fun stop() {
        if (!running) return
        running = false
        logger.verbose("SignalsClient", "stop")
        startJob?.cancel()
        connectJob?.cancel()
        val previousJob = connectJob
        // Teardown runs in a new coroutine because disconnect suspends and stop does not. It waits
        // for the cancelled connection job to finish, and the next connection waits for it.
        connectJob = scope.launch {
            withContext(NonCancellable) { previousJob?.join() }
            disconnect()
        }
    }

    /**
     * signal and dopArgument together identify an entry; currentState is what the server last
     * reported, expectedState what the caller asked for, and lastAttemptToSetState the time of the
     * last send, -1 when a send may go out at once.
     */
    private data class SignalStateWrapper(
        val signal: OrderSignal,
        var currentState: ActivationState,
        var expectedState: ActivationState,
        val dopArgument: String?,
        var lastAttemptToSetState: Long
    )

    /**
     * Registered under the standard handler key so the scope uses it; every uncaught exception
     * from the scope's coroutines is ignored.
     */
    private class SignalsExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {}
    }

}
