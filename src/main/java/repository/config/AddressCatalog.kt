/*
 * Holds two coded tables of (host, port, tcpPort) entries, one main list and one per region, and
 * turns them into ServerEndpoint lists. The main list is decoded once and cached, while a region
 * list is decoded again on every request. Entries keep their table order after filtering.
 */
package repository.config

import app.server2.ServerEndpoint
import app.server2.ServerType
import decoder.StringDecoder
import tgf.core.constants.TGFService

/**
 * Каталог адресов серверов.
 *
 * Хост и порты хранятся в закодированном виде и раскодируются через [StringDecoder].
 */
internal object AddressCatalog {

    // Основные адреса: (host, port, tcpPort)
    private val mainAddresses = listOf(
        Triple(
            "j1lq1ln1lY1ld1o1lq1ld1lt1lu1ln1lim1p1",
            "so",
            "mnp"
        ),
        Triple(
            "Z1c1d1f1r1a1Z1c1d1j1onc1d1j1m1Z1c1d1g1a1r1Z1c1d1j1noc1j1d1m1a1d1f1oik1r1",
            "st",
            "opq"
        ),
        Triple(
            "s1Y1a1b1Y1n1a1b1Y1n1in1p1",
            "nkmm",
            "pqr"
        ),
        Triple(
            "i1lf1lr1ld1h1lk1lj1lq1ln1lY1ik1r1",
            "pqm",
            "rqp"
        ),
        Triple(
            "i1lj1lg1d1W1lu1lj1lj1lip1n1",
            "sn",
            "pqr"
        ),
        Triple(
            "h1lq1lc1lc1li1lj1lu1lY1ld1lij1m1b1",
            "st",
            "opq"
        ),
        Triple(
            "n1t1b1a1r1e1l1a1q1e1t1b1e1n1W1h1n1c1a1b1e1iX1j1h1",
            "sn",
            "pqr"
        ),
        Triple(
            "o1V1s1j1q1Z1X1c1j1f1im1p1",
            "tsq",
            "opq"
        )
    )

    // Адреса для отдельных регионов
    private val regionAddresses = hashMapOf(
        TGFService.REGIONAL to listOf(
            Triple("n1lib1o1io1V1s1d1ir1d1g1Y1W1Z1m1m1d1Z1n1ip1u1", "mnqr", "opt"),
            Triple("n1mib1o1io1V1s1d1ir1d1g1Y1W1Z1m1m1d1Z1n1ip1u1", "opqs", "snp"),
            Triple("n1nib1o1io1V1s1d1ir1d1g1Y1W1Z1m1m1d1Z1n1ip1u1", "lnmo", "tnk")
        )
    )

    /**
     * Раскодирует адреса; записи с пустым хостом или некорректным портом пропускаются
     */
    private fun parseAddresses(list: List<Triple<String, String, String>>, type: ServerType): List<ServerEndpoint> {
        // Each triple is destructured into its three coded fields, and map followed by
        // filterNotNull keeps the surviving entries in their original order.
        return list.map { (hostEnc, portEnc, tcpEnc) ->
            // Раскодируем host
            val host = StringDecoder.decode(hostEnc)
            
            // Раскодируем порты
            val port = StringDecoder.decode(portEnc).toIntOrNull()
            // A missing or non-numeric TCP port does not drop the entry.
            val tcpPort = StringDecoder.decode(tcpEnc).toIntOrNull()
            
            if (host.isNotEmpty() && port != null) {
                // The HTTPS port is 443 for every catalog entry, and a null TCP port becomes -1.
                ServerEndpoint(host, port, 443, tcpPort ?: -1, type)
            } else {
                null
            }
        }.filterNotNull()
    }

    /**
     * The first call triggers decoding, and later calls return the same cached list.
     */
    fun getMainAddresses(): List<ServerEndpoint> = mainAddressesLazy.value

    fun getRegionAddresses(region: TGFService): List<ServerEndpoint> {
        // A region with no table, such as any key other than REGIONAL here, yields an empty list.
        // Each call builds a new list.
        return regionAddresses[region]?.let { parseAddresses(it, ServerType.REGION) } ?: emptyList()
    }

    /**
     * Kotlin's lazy defaults to synchronized mode, so concurrent first calls still decode only
     * once.
     */
    private val mainAddressesLazy = lazy {
        parseAddresses(mainAddresses, ServerType.MAIN)
    }
}
