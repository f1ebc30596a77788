package ru.alneria.sdk

/**
 * DgisObjectId
 *
 * @property objectId DGis Object identifier
 * @property entranceId Entrance identifier
 */
data class DgisObjectId(val objectId: Long = 0, val entranceId: Long = 0) {
    /**
     * Zero is the default for either identifier.
     */
    companion object
}
