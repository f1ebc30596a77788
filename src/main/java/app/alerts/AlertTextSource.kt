/*
 * Contract for a source exposing alert title and subtitle as StateFlows.
 */
package app.alerts

import kotlinx.coroutines.flow.StateFlow

interface AlertTextSource {
    fun getTitleFlow(): StateFlow<String>
    fun getSubtitleFlow(): StateFlow<String>
}
