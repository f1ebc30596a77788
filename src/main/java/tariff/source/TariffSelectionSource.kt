package tariff.source

import tgf.core.constants.TariffCategory
import tgf.core.tariffs.domain.entity.TariffEntity

/**
 * Источник тарифов для их выбора
 */
interface TariffSelectionSource {
    /**
     * Уникальные идентификаторы тарифов данного источника
     */
    fun getTariffIds(): List<Int>

    /**
     * Позиция данного источника для сравнения с другими источниками
     */
    fun compareCategories(category: TariffCategory, screenCategory: TariffCategory): Int

    /**
     * Разрешено ли показывать бонус на тарифе
     */
    fun isBonusEnabled(): Boolean

    /**
     * Выделен ли тариф цветом
     */
    fun isHighlighted(): Boolean

    /**
     * Название источника тарифа
     */
    fun getTitle(): String

    /**
     * Можно ли выбрать данный тариф
     */
    fun isTariffSelectable(tariff: TariffEntity): Boolean

}
