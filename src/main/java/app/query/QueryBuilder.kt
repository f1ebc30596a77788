/*
 * Collects query parameters in three stores and joins them into a key=value string. Plain and
 * encoded values live in maps keyed by name, so a repeated key replaces the earlier value, while
 * raw pairs sit in a list that keeps duplicates and insertion order. The typed append methods
 * convert numbers with toString and return the builder for chaining.
 */
package app.query

import calculation.modes.CalculationMode

/**
 * Билдер, помощник для составления Query параметров.
 * пример:
 * QueryBuilder().apply {
 * appendString("params", "PAYMENT_POINT_ID")
 * appendInt("param2", 123)
 * appendString("str_param2", "STR_PAYMENT_POINT_ID", true)
 * }.toString() -> "params=PAYMENT_POINT_ID&param2=123&str_param2=STR_PAYMENT_POINT_ID"
 */
open class QueryBuilder {

    var encryption = CalculationMode.NO

    private val params = HashMap<String, String>()
    private val encodedParams = HashMap<String, String>()
    private val pairs = ArrayList<QueryParam>()

    /**
     * The encoded flag only chooses the map and no escaping happens here: appendDouble("d", 1.5,
     * true) stores "1.5" unchanged.
     */
    fun appendDouble(key: String, value: Double, encoded: Boolean = false) = apply {
        if (encoded) encodedParams[key] = value.toString() else params[key] = value.toString()
    }

    fun appendFloat(key: String, value: Float, encoded: Boolean = false) = apply {
        if (encoded) encodedParams[key] = value.toString() else params[key] = value.toString()
    }

    fun appendInt(key: String, value: Int, encoded: Boolean = false) = apply {
        if (encoded) encodedParams[key] = value.toString() else params[key] = value.toString()
    }

    fun appendLong(key: String, value: Long, encoded: Boolean = false) = apply {
        if (encoded) encodedParams[key] = value.toString() else params[key] = value.toString()
    }

    fun appendString(key: String, value: String, encoded: Boolean = false) = apply {
        if (encoded) encodedParams[key] = value else params[key] = value
    }

    /**
     * Raw pairs bypass both maps, so appending "a" twice keeps both entries.
     */
    fun appendRaw(key: String, value: String) = apply {
        pairs.add(QueryParam(key, value))
    }

    fun getParam(key: String): String? {
        return params[key] // ??? Возможно нужна проверка наличия в обоиз структурах
    }

    /**
     * Returns plain entries, then raw pairs; encoded values are reachable only through
     * getEncodedParams.
     */
    fun getAllParams(): List<Map.Entry<String, String>> {
        return params.entries.toList() + pairs
    }

    fun getEncodedParams(): List<Map.Entry<String, String>> {
        return encodedParams.entries.toList()
    }

    /**
     * Output order is plain, then encoded, then raw; within each map the order follows HashMap
     * iteration, not insertion. Values are not escaped, and an empty builder yields an empty
     * string.
     */
    override fun toString(): String {
        return mutableListOf<String>().apply {
            if (params.isNotEmpty()) {
                params.forEach { (k, v) -> this.add("$k=$v") }
            }
            if (encodedParams.isNotEmpty()) {
                encodedParams.forEach { (k, v) -> this.add("$k=$v") }
            }
            if (pairs.isNotEmpty()) {
                pairs.forEach { this.add("${it.key}=${it.value}") }
            }
        }.joinToString("&")
    }

    class QueryParam(override val key: String, override val value: String) : Map.Entry<String, String>
}
