// Stand-in for the Cicerone 7 navigation library (com.github.terrakok:cicerone, not served by Maven Central):
// the commands that a router sends and a navigator applies.
package com.github.terrakok.cicerone

/** One navigation step. */
interface Command

/** Opens [screen] on top of the current one. */
data class Forward(val screen: Screen, val clearContainer: Boolean = true) : Command

/** Puts [screen] in place of the current one. */
data class Replace(val screen: Screen) : Command

/** Goes back to [screen], or to the root when it is null. */
data class BackTo(val screen: Screen?) : Command

/** Closes the current screen. */
class Back : Command {
    override fun equals(other: Any?) = other is Back
    override fun hashCode() = Back::class.hashCode()
}
