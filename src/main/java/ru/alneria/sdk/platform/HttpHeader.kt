/*
 * Holds one HTTP header as a name and value pair.
 */
package ru.alneria.sdk.platform

//! HTTP-заголовок запроса\ответа.
data class HttpHeader(
        val name: String,
        val value: String
) {
    companion object
}
