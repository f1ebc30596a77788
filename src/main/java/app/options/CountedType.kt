package app.options

import app.taxi.DriverHelpMode

/**
 * Помощь водителю
 * @property count количество помощи
 * @property type тип помощи водителю
 */
class CountedType(val count: Int, val type: DriverHelpMode)
