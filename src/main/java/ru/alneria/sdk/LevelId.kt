/*
 * Long wrapper defaulting to 0, whose empty companion can host extension functions.
 */
package ru.alneria.sdk

public data class LevelId(
    public val value: Long = 0
) {
    public companion object
}
