// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it):
// a size on the screen in pixels.
package ru.alneria.sdk

data class ScreenSize(
    val width: Int = 0,
    val height: Int = 0
)
