/*
 * Contract for transforming request bodies and decoding response strings; encodeBody suspends with
 * an optional CalculationMode, and decodeResponse declares IOException and DataFormatException.
 */
package app.network.codec

import calculation.modes.CalculationMode
import app.query.QueryBuilder
import java.io.IOException
import java.util.zip.DataFormatException

interface BodyCodec {

    suspend fun encodeBody(
        body: QueryBuilder,
        encryption: CalculationMode?
    ): QueryBuilder

    @Throws(IOException::class, DataFormatException::class)
    fun decodeResponse(response: String?): String?

    fun reset()
}
