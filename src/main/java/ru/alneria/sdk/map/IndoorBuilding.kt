package ru.alneria.sdk.map

import ru.alneria.sdk.DgisObjectId
import ru.alneria.sdk.LevelInfo
import ru.alneria.sdk.NativeObject
import ru.alneria.sdk.StatefulChannel

/**
 * Represents a building in the [IndoorZone].
 */
class IndoorBuilding(nativePtr: Long) : NativeObject(nativePtr) {
    /**
     * Unique, including trunk level, object ID.
     */
    val id: DgisObjectId
        get() = _id()
    /**
     * Gets list of levels for [IndoorBuilding].
     */
    val levels: List<LevelInfo>
        get() = _levels()
    /**
     * Returns the index of the level that needs to be activated by default.
     *
     * This may be different from zero, for example, in the case of "Entresol".
     */
    val defaultLevelIndex: Long
        get() = _defaultLevelIndex()
    /**
     * Returns the index of the level active in the building.
     */
    var activeLevelIndex: Long
        get() = _activeLevelIndex()
        set(value) = _setActiveLevelIndex(value)
    /**
     * Returns channel with current active level index.
     */
    val activeLevelIndexChannel: StatefulChannel<Long>
        get() = _activeLevelIndexChannel()
    /**
     * Each property getter calls into native code on every read, so repeated reads may return
     * different values.
     */
    private external fun _id(): DgisObjectId

    private external fun _levels(): List<LevelInfo>

    private external fun _defaultLevelIndex(): Long

    private external fun _activeLevelIndex(): Long

    /**
     * Sets the active level by index; the allowed range follows the length of levels.
     */
    private external fun _setActiveLevelIndex(levelIndex: Long)

    /**
     * The channel carries the current active level index and its later changes.
     */
    private external fun _activeLevelIndexChannel(): StatefulChannel<Long>

    companion object
}
