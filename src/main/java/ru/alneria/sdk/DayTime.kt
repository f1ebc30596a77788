package ru.alneria.sdk

/**
 * Time of day
 * @property hours hours in 24 hours format
 * @property minutes minutes
 */
data class DayTime(val hours: Byte, val minutes: Byte) {
    /**
     * hours run from 0 to 23.
     */
    companion object
}
