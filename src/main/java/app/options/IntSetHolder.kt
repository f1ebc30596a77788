/*
 * Holds two nullable id sets that only this class can assign.
 */
package app.options

class IntSetHolder{
    var firstIds: Set<Int>? = null
        private set
    var secondIds: Set<Int>? = null
        private set
}
