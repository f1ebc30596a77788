package endpoint

import app.query.QueryBuilder
import app.server.ServerManager
import calculation.modes.CalculationMode
import network.httpclient.RequestStatistics
import request.encryption.EncryptionProvider

/**
 * The server's addresses by request group (the callers' RequestCategory / Endpoints.Group): each group
 * is a script on the server that [ServerManager] picks; a `type_query` with a custom endpoint goes to
 * that script instead.
 */
object Endpoint {

    enum class RequestGroup(
        private val path: String,
        private val encryption: CalculationMode
    ) : EncryptionProvider {
        GENERAL("android/taxi_spb.php", CalculationMode.NO),
        /** Address search and geocoding (the address repositories). */
        GENERAL_MAP("android/taxi_spb_map.php", CalculationMode.NO),
        ROUTE("android/taxi_spb_route.php", CalculationMode.NO),
        /** Prices of a route (calculations, the truck settings). */
        ROUTE_PRICE("android/taxi_spb_price.php", CalculationMode.NO),
        /** Prices of a taxi route (the price request of the taxi services). */
        ROUTE_PRICE_TAXI("android/taxi_spb_price_taxi.php", CalculationMode.NO),
        /** Bank cards and payments. */
        PAYMENTS("android/taxi_spb_payments.php", CalculationMode.NO),
        /** The support chat (JSON posts, no type_query). */
        OKK("android/taxi_spb_okk.php", CalculationMode.NO),
        IMG("android/taxi_spb_img.php", CalculationMode.NO);

        override suspend fun send(requestBody: QueryBuilder): String =
            "${ServerManager.getServer().buildHttpsUrl()}/" +
                ServerManager.getEndPoint(requestBody.getParam("type_query"), path)

        override fun getEncryption(): CalculationMode = encryption

        /** The url on the server chosen last, or null while none is chosen yet. */
        fun url(): String? = ServerManager.getCurrentServer()?.let { "${it.buildHttpsUrl()}/$path" }
    }

    @Volatile
    private var location: Any? = null

    @Volatile
    private var analyticsEnabled = true

    fun url(group: RequestGroup): String? = group.url()

    fun setLocation(location: Any?) {
        this.location = location
    }

    fun isStatsEnabled(): Boolean = RequestStatistics.isEnabled

    fun setStatsEnabled(enabled: Boolean) {
        RequestStatistics.enabled = enabled
    }

    fun isAnalyticsEnabled(): Boolean = analyticsEnabled

    fun setAnalyticsEnabled(enabled: Boolean) {
        analyticsEnabled = enabled
    }
}
