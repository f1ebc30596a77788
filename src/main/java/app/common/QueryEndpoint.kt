/*
 * Plain holder pairing a query type string with an endpoint string.
 */
package app.common

class QueryEndpoint(val typeQuery: String, val endPoint: String)
