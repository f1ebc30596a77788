/*
 * Supplies the built-in server lists: main addresses shared by all services, plus region addresses
 * per service. Each entry holds an encoded host and two encoded ports, which toAddresses turns
 * into ServerInfo through CryptoFacade.decodeBase64. Main addresses are built once and kept.
 * Service addresses are rebuilt on every getAddressesForService call.
 */
package app.repository.config

import app.servers.ServerInfo
import app.servers.ServerType
import app.crypto.CryptoFacade
import tgf.core.constants.TGFService

internal object ServiceAddressProvider {

    private val mainAddresses = listOf(
        Triple("d1f1l1W1Y1c1t1h1s1i1r1k1e1i1X1iX1j1h1", "so", "mnp"),
        Triple("i1Y1h1s1W1r1q1m1f1r1g1m1j1W1X1iX1j1h1", "st", "opq"),
        Triple("s1Y1a1b1Y1n1a1b1Y1n1in1p1", "nkmm", "pqr"),
        Triple("u1g1Y1X1X1X1m1e1u1X1e1a1s1j1l1iX1j1h1", "pqm", "rqp"),
        Triple("g1f1Z1X1h1r1a1V1c1m1X1V1d1u1X1iX1j1h1", "sn", "pqr"),
        Triple("h1lq1lc1lc1li1lj1lu1lY1ld1lij1m1b1", "st", "opq"),
        Triple("l1X1Y1X1g1e1k1c1m1t1s1t1u1u1j1iX1j1h1", "sn", "pqr"),
        Triple("o1V1s1j1q1Z1X1c1j1f1im1p1", "tsq", "opq"),
    )

    /**
     * Only the three listed services have entries. Any other service, including NONE, yields an
     * empty list.
     */
    private val serviceAddresses = hashMapOf(
        TGFService.PRIMARY to listOf(
            Triple("n1lib1o1io1V1s1d1ir1d1g1Y1W1Z1m1m1d1Z1n1ip1u1", "mnqr", "opt"),
            Triple("n1mib1o1io1V1s1d1ir1d1g1Y1W1Z1m1m1d1Z1n1ip1u1", "opqs", "snp"),
            Triple("n1nib1o1io1V1s1d1ir1d1g1Y1W1Z1m1m1d1Z1n1ip1u1", "lnmo", "tnk"),
            Triple("h1W1g1r1u1b1X1u1a1a1d1d1c1p1q1iX1j1h1", "mnqr", "opt"),
            Triple("q1f1e1Y1X1e1l1d1o1f1b1V1j1b1c1iX1j1h1", "mpon", "pkt"),
        ),
        TGFService.WB_TAXI_KG to listOf(
            Triple("n1lib1o1io1V1s1d1ir1d1g1Y1W1Z1m1m1d1Z1n1if1b1", "so", "mnp"),
            Triple("n1mib1o1io1V1s1d1ir1d1g1Y1W1Z1m1m1d1Z1n1if1b1", "sn", "pqr"),
            Triple("n1nib1o1io1V1s1d1ir1d1g1Y1W1Z1m1m1d1Z1n1if1b1", "opqr", "mnoq"),
        ),
        TGFService.WB_TAXI_BY to listOf(
            Triple("b1o1lio1V1s1d1ir1d1g1Y1W1Z1m1m1d1Z1n1iW1t1", "mnqr", "opt"),
            Triple("b1o1mio1V1s1d1ir1d1g1Y1W1Z1m1m1d1Z1n1iW1t1", "opqs", "snp"),
            Triple("b1o1nio1V1s1d1ir1d1g1Y1W1Z1m1m1d1Z1n1iW1t1", "lnmo", "tnk"),
        ),
    )

    /**
     * Built on the first getAllMainAddresses call and reused after that, so the repeated rebuilds
     * in RepositoryUrlConfig do not decode these entries again.
     */
    private val mainAddressesLazy by lazy {
        mainAddresses.toAddresses(ServerType.MAIN)
    }

    fun getAllMainAddresses(): List<ServerInfo> {
        return mainAddressesLazy
    }

    fun getAddressesForService(service: TGFService): List<ServerInfo> {
        // Returns a freshly built list on each call.
        return serviceAddresses[service]?.toAddresses(ServerType.REGION) ?: emptyList()
    }

    private fun List<Triple<String, String, String>>.toAddresses(type: ServerType): List<ServerInfo> {
        // Entries with an empty host or an http port that doesn't parse are dropped. The https
        // port is always 443. The third element becomes the tcp port when it parses; for example,
        // one that decodes to non-digits gives a tcp port of -1.
        return mapNotNull { (encodedHost, encodedHttpPort, encodedTcpPort) ->
            val decUrl = CryptoFacade.decodeBase64(encodedHost)
            val decHttp = CryptoFacade.decodeBase64(encodedHttpPort).toIntOrNull()
            val decHttps = CryptoFacade.decodeBase64(encodedTcpPort).toIntOrNull()
            if (decUrl.isNotEmpty() && decHttp != null) {
                ServerInfo(
                    host = decUrl,
                    httpPort = decHttp,
                    httpsPort = 443,
                    tcpPort = decHttps ?: -1,
                    type = type
                )
            } else {
                null
            }
        }
    }
}
