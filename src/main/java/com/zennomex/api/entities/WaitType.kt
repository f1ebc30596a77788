package com.zennomex.api.entities

/**
 * список возможных типов паузы во время ожидания водителем
 */
enum class WaitType {

    FREE,
    PAID,
    /**
     * Fallback value for a pause type the client does not recognise.
     */
    UNKNOWN
}
