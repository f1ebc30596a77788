/*
 * Extends FeatureToggles for debug use. Each FeatureFlag gets a readable Russian or English label
 * as its remote key, and no toggle has a local key. Remote values come from the current city
 * settings for only two flags. Every toggle passed in must have a FeatureFlag key, because both
 * methods cast the key directly.
 */
package app.featureflags

import android.content.Context
import app.configuration.CitySettingsHolder
import featuretoggle.FeatureToggles
import featuretoggle.Toggle

class DebugFeatureToggle(context: Context) : FeatureToggles(context) {

    override fun remoteKey(property: Toggle<*>): String {
        // The when has no else branch, so every new FeatureFlag value needs a label here for the
        // code to compile. A key that isn't a FeatureFlag throws ClassCastException.
        return when(property.key as FeatureFlag) {
            FeatureFlag.USE_GOOGLE_MAP -> "Использовать карту Google"
            FeatureFlag.IS_TIPS_ENABLED -> "Чаевые"
            FeatureFlag.IN_APP_UPDATES -> "In app updates"
            FeatureFlag.DARK_MODE -> "Dark Mode"
            FeatureFlag.DELIVERY_TARIFF_ONBOARDING -> "Онбординг доставки"
            FeatureFlag.FASTEST_TARIFF_ONBOARDING -> "Самый быстрый | Онбординг"
            FeatureFlag.DELIVERY_CLUB_CROSS_PROMO -> "Кросс-промо с DC"
            FeatureFlag.DESIGN_SYSTEM_DEBUG_PANEL -> "Применение стилей из дебаг-панели дизайн-системы"
            FeatureFlag.DESIGN_SYSTEM_V2 -> "Дизайн-система 2-ой версии"
            FeatureFlag.USE_DGIS_MAP -> "Использовать карту 2ГИС"
            FeatureFlag.USE_LITE_DGIS_MAP -> "Использовать карту 2ГИС для lite mode"
            FeatureFlag.USE_LITE_DGIS_STATIC_MAP -> "Использовать static image 2ГИС для lite mode"
            FeatureFlag.USE_DGIS_TEXTURE_RENDER_MODE -> "Использовать texture render mode для карт 2ГИС"
            FeatureFlag.RATING_V2 -> "Функционал чаевых и оценки поездки 2-ой версии"
            FeatureFlag.RATING_V2_ON_WAY -> "Оценка во время поездки"
            FeatureFlag.RATING_V2_TIPS_FROM_HISTORY_ENABLED -> "Оплата чаевых в истории поездок"
            FeatureFlag.RATING_V2_TIPS_REASONS_ENABLED -> "Показ шторки с «полезной» оценкой после оплаты чаевых"
            FeatureFlag.RATING_V2_NEW_TAGS_ENABLED -> "Новый дизайн тегов оценки"
            FeatureFlag.RATING_V2_APP_OPEN_LITE_ENABLED -> "Lite шторка завершения поездки"
            FeatureFlag.RATING_V2_RATE_CHANGE_ON_WAY_ENABLED -> "Изменение оценки во время поездки"
            FeatureFlag.RATING_V2_DONATION_PROMO_ENABLED -> "Промо добрых километров"
            FeatureFlag.PIN_ETA -> "PinETA"
            FeatureFlag.PAID_PICK_UP -> "Платные подачи"
            FeatureFlag.IS_APP_SHORTCUTS_ENABLED -> "Шорткаты"
            FeatureFlag.BOTTOMSHEET_MENU_ENABLED -> "Перевод меню на новый компонент BS"
            FeatureFlag.CURTAIN -> "Bottom Sheet (Боттом Шит)"
            FeatureFlag.MARKETPLACE_CURTAIN -> "Новая главная на Bottom Sheet"
            FeatureFlag.DELIVERY_CURTAIN -> "Доставка на Bottom Sheet"
            FeatureFlag.OPTIONS_CURTAIN -> "Опции на Bottom Sheet"
            FeatureFlag.ADDRESSES_CURTAIN -> "Экран куда на Bottom Sheet"
            FeatureFlag.EMBEDDED_LOCATION_MANAGER_ENABLED -> "Геопозиция с использованием встроенного API геопозиции (без сервисов)"
            FeatureFlag.UI_DECORATION_TYPE -> "Оформление UI"
            FeatureFlag.CALL_TO_DRIVER_AVAILABLE -> "Звонок водителю"
        }
    }

    /**
     * Returns null for every toggle, whatever its key.
     */
    override fun localKey(property: Toggle<*>): String? {
        return null
    }

    // Only flags backed by city settings have a remote value here; the rest yield null.
    @Suppress("UNCHECKED_CAST")
    override fun <T> remoteValue(property: Toggle<out T>): T? {
        // The settings may be null, and each flag then falls back to a fixed value. For example,
        // with no settings USE_GOOGLE_MAP gives false and IS_TIPS_ENABLED gives true. Any other
        // flag gives null whatever the settings hold.
        val settings = CitySettingsHolder.getSettings()
        val value: Any? = when (property.key as FeatureFlag) {
            FeatureFlag.USE_GOOGLE_MAP -> settings?.isUseGoogleMaps ?: false
            FeatureFlag.IS_TIPS_ENABLED -> settings?.isTipsEnabled ?: true
            else -> null
        }
        // T is erased, so this cast checks nothing at runtime and only gives the value T's static
        // type. A value of the wrong type surfaces where the caller uses it, and null stays null.
        return value as? T
    }
}
