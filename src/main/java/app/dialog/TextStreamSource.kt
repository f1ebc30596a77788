package app.dialog

import kotlinx.coroutines.flow.StateFlow

/**
 * Supplies a dialog's title and subtitle as StateFlow streams of strings.
 */
interface TextStreamSource {
    fun titleStream(): StateFlow<String>
    fun subtitleStream(): StateFlow<String>
}
