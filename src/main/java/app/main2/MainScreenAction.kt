package app.main2

/**
 * One-shot screen action kept beside the state; NOTHING means no action is pending.
 */
enum class MainScreenAction {
    NOTHING,

    //Переход на экран деталей по тарифу
    OPEN_TARIFF_DETAILS,
}
