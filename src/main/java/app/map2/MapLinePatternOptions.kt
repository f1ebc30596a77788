package app.map2

/**
 * используется для стилизации пунктирной линии
 * @param dashLength длина "линии" в пунктире
 * @param gapLength длина "разрыва" между "линиями" в пунктире
 */
data class MapLinePatternOptions(
    val dashLength: Float,
    val gapLength: Float,
)
