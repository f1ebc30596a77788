package ru.alneria.sdk

/**
 * Информация об уровне.
 */
data class LevelInfo(
    /**
     * Идентификатор уровня.
     */
    public val id: LevelId,

    /**
     * Имя уровня.
     */
    public val name: String
) {
    /**
     * The empty companion object lets other code declare extension functions on LevelInfo itself.
     */
    companion object
}
