// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it):
// plays the sound that the SDK reads from a stream.
package ru.alneria.sdk.platform

interface AudioDriver {
    fun available(): Boolean

    fun play()

    fun setAvailableCallback(callback: AvailableCallback)

    fun setReader(reader: AudioStreamReader)
}
