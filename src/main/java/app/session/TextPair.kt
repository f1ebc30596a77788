/*
 * Holds two volatile text fields, both starting as empty strings.
 */
package app.session

class TextPair {
    @Volatile private var primaryText = ""
    @Volatile private var secondaryText = ""
}
