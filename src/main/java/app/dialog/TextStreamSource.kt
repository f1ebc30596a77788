package app.dialog

import n50.k0_2

/**
 * Supplies a dialog's title and subtitle as k0_2 streams of strings.
 */
interface TextStreamSource {
    fun titleStream(): k0_2<String>
    fun subtitleStream(): k0_2<String>
}
