package app.map2

/**
 * параметры расположения логотипа в карте
 *
 * @param gravity местоположение логотипа
 * @param leftMargin отступ от левого края
 * @param topMargin отступ от верхнего края
 * @param rightMargin отступ от правого края
 * @param bottomMargin отступ от нижнего края
 * @param topInsets верхний отступ с учетом инсетов
 * @param bottomInsets нижний отступ с учетом инсетов
 */
data class MapLogoParams(
    val gravity: Int,
    val leftMargin: Int = 0,
    val topMargin: Int = 0,
    val rightMargin: Int = 0,
    val bottomMargin: Int = 0,
    val topInsets: Int = 0,
    val bottomInsets: Int = 0,
)
