// Stand-in for the app's own server, which cannot be had (in real life it dispatches orders to
// drivers). A local HTTPS server (OkHttp's MockWebServer with a dispatcher of ours) answers the
// queries that the app posts by their "type_query" from the request and the state it keeps
// ([ServerState]), and a TCP socket ([SignalsServer]) carries the order events. Tests and the
// start command run it; the app reaches it through its server list (see README, "The server").
package appserver

import okhttp3.Protocol
import okhttp3.mockwebserver.Dispatcher as OkDispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.json.JSONObject
import java.io.Closeable
import java.io.File
import java.net.URLDecoder
import java.security.KeyStore

class AppServer : Closeable {

    /** One query: its form parameters, and the state to read and change. */
    class Query(val params: Map<String, String>, val state: ServerState) {
        fun param(name: String): String? = params[name]

        /** Answers for an order of the signed-in user (order_id) that [fits], else the error. */
        fun ownOrder(fits: (ServerState.Order) -> Boolean = { true }, answer: (ServerState.Order) -> JSONObject): JSONObject {
            val user = state.signedIn(params) ?: return SignInHandlers.error("user_not_authorized")
            val order = state.orders.firstOrNull { it.userId == user.id && it.id == param("order_id")?.toLongOrNull() }
            return if (order == null || !fits(order)) SignInHandlers.error("order_not_found") else answer(order)
        }
    }

    val state = ServerState()
    private val handlers = HashMap<String, (Query) -> JSONObject>()
    private val http = MockWebServer()
    val signals = SignalsServer(state)
    private val certificate = HeldCertificate.Builder()
        .commonName("localhost")
        .addSubjectAlternativeName("localhost")
        .build()

    val host: String get() = http.hostName
    val httpsPort: Int get() = http.port
    val tcpPort: Int get() = signals.port

    /** The queries that nothing handles, by type_query, for the tests to read. */
    val unhandled: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    init {
        SignInHandlers.register(this)
        SettingsHandlers.register(this)
        TariffHandlers.register(this)
        AccountHandlers.register(this)
        PromoHandlers.register(this)
        MapHandlers.register(this)
        PaymentHandlers.register(this)
        TripHandlers.register(this)
        OrderHandlers.register(this)
        AddressHandlers.register(this)
        RatingHandlers.register(this)
        FavoriteHandlers.register(this)
        ProfileHandlers.register(this)
        HistoryHandlers.register(this)
        ChatHandlers.register(this)
        TrackingHandlers.register(this)
        SupportChatHandlers.register(this)
        AccelerationHandlers.register(this)
        TruckHandlers.register(this)
        TipsHandlers.register(this)
    }

    /** Adds (or replaces) the handler of one type_query. */
    fun handle(typeQuery: String, handler: (Query) -> JSONObject) {
        handlers[typeQuery] = handler
    }

    fun start(): AppServer {
        val certificates = HandshakeCertificates.Builder().heldCertificate(certificate).build()
        http.useHttps(certificates.sslSocketFactory(), false)
        // HTTP/1.1 as a PHP server speaks it: the app's pool (no idle connections, 1 ms keep-alive)
        // may close an HTTP/2 connection while its stream is still open.
        http.protocols = listOf(Protocol.HTTP_1_1)
        http.dispatcher = object : OkDispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        }
        http.start()
        signals.start()
        return this
    }

    /**
     * The server's entry as the app keeps it in its list of added servers
     * ("0,host,httpPort,httpsPort,tcpPort,createTime": plain fields, app.server2.ServerAddress).
     */
    fun addressEntry(): String =
        "0,$host,$httpsPort,$httpsPort,$tcpPort,${System.currentTimeMillis()}"

    /**
     * A trust store (PKCS12, password "server") that holds this server's certificate, and points
     * the JVM's default trust store at it, which the app's HTTP clients read.
     */
    fun trustThisServer(dir: File): File {
        val store = KeyStore.getInstance("PKCS12")
        store.load(null, null)
        store.setCertificateEntry("appserver", certificate.certificate)
        val file = File(dir, "appserver-trust.p12")
        file.outputStream().use { store.store(it, "server".toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.absolutePath)
        System.setProperty("javax.net.ssl.trustStorePassword", "server")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        return file
    }

    private fun answer(request: RecordedRequest): MockResponse {
        val params = HashMap<String, String>()
        request.requestUrl?.let { url ->
            for (name in url.queryParameterNames) url.queryParameter(name)?.let { params[name] = it }
        }
        val body = request.body.readUtf8()
        // The support chat's posts are JSON, whose "head" names the query (SupportChatHandlers).
        if (body.startsWith("{")) params.putAll(SupportChatHandlers.queryOf(body))
        else if (body.isNotEmpty()) params.putAll(parseForm(body))
        val typeQuery = params["type_query"]
            // ServerManager's probe: a GET with no query, which only needs an answer.
            ?: return MockResponse().setResponseCode(200).setBody("{}")
        val handler = handlers[typeQuery]
        val json = if (handler == null) {
            unhandled += typeQuery
            JSONObject().put("status", 0).put("error", org.json.JSONArray().put("unknown_type_query"))
        } else {
            handler(Query(params, state))
        }
        return MockResponse().setResponseCode(200)
            .setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody(json.toString())
    }

    override fun close() {
        signals.close()
        http.shutdown()
    }

    companion object {
        fun parseForm(body: String): Map<String, String> =
            body.split('&').filter { it.isNotEmpty() }.associate { pair ->
                val i = pair.indexOf('=')
                val key = if (i < 0) pair else pair.substring(0, i)
                val value = if (i < 0) "" else pair.substring(i + 1)
                URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
            }
    }
}
