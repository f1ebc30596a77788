// Stand-in for the Cicerone 7 navigation library (com.github.terrakok:cicerone, not served by Maven Central):
// a screen that a router can open; its key names it in the back stack.
package com.github.terrakok.cicerone

interface Screen {
    val screenKey: String get() = this::class.java.name
}
