package ru.alneria.sdk.platform

//! HTTP-метод запроса.
enum class HttpMethod(val value: Int) {
    //! Метод GET.
    GET(0),
    //! Метод POST.
    POST(1);

    /**
     * Kept empty so extension functions can be added.
     */
    companion object
}
