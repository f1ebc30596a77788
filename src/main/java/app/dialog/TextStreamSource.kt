package app.dialog

import kotlinx.coroutines.flow.SharedFlow

/**
 * Supplies two text streams (AuthActivity: the SMS code and the flash-call caller number).
 */
interface TextStreamSource {
    fun titleStream(): SharedFlow<String?>
    fun subtitleStream(): SharedFlow<String?>
}
