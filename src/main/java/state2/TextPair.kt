/*
 * Two private @Volatile strings, each starting empty.
 */
package state2

class TextPair {

    @Volatile
    private var firstValue = ""

    @Volatile
    private var secondValue = ""
}
