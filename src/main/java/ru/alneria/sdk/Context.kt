package ru.alneria.sdk

/**
 * 2GIS Native SDK Context.
 */
class Context(nativePtr: Long) : NativeObject(nativePtr) {
    /**
     * Empty companion, kept as a target for extension members.
     */
    companion object
}
