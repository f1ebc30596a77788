package app.alerts

import g50.k0_2

/**
 * Supplies the alert title and subtitle as observable streams.
 */
interface AlertTextSource {
    fun getTitleFlow(): k0_2<String>
    fun getSubtitleFlow(): k0_2<String>
}
