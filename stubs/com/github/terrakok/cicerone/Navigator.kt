// Stand-in for the Cicerone 7 navigation library (com.github.terrakok:cicerone, not served by Maven Central):
// applies the commands of a router to the current activity.
package com.github.terrakok.cicerone

fun interface Navigator {
    fun applyCommands(commands: Array<out Command>)
}
