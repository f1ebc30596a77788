// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it):
// a length in density-independent pixels.
package ru.alneria.sdk.map

data class LogicalPixel(val value: Float = 0f)
