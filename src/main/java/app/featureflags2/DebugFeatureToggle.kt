/*
 * Supplies a debug toggle store that gives each FeatureFlag a human-readable label as its local
 * key and no remote key. getLocalKey names every flag. readRemoteValue returns a value only for
 * toggles in REMOTE mode, and only three flags read that value from the current city settings. Any
 * other flag or mode yields null.
 */
package app.featureflags2

import android.content.Context
import app.configuration.CitySettingsHolder
import app.feature.toggle.FeatureToggle
import app.feature.toggle.FeatureToggleStore
import app.feature.toggle.ToggleMode

class DebugFeatureToggle(
    context: Context
) : FeatureToggleStore(
    context
) {

    // <editor-fold desc="Feature keys">
    override fun getRemoteKey(property: FeatureToggle<*>): String? = null

    override fun getLocalKey(property: FeatureToggle<*>): String {

        // The cast throws if a toggle's key is not a FeatureFlag. The when has no else branch, so
        // every FeatureFlag value needs a label here for the code to compile.
        return when (property.key as FeatureFlag) {
            FeatureFlag.USE_GOOGLE_MAP -> "Использовать карту Google"
            FeatureFlag.IS_TIPS_ENABLED -> "Чаевые"
            FeatureFlag.REFERRAL_ENABLED -> "Рефералка (пирамида)"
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
            FeatureFlag.USER_AVATAR_VISIBLE -> "Фото клиента в профиле"
            FeatureFlag.USER_NAME_VISIBLE -> "Имя клиента в профиле"
            FeatureFlag.SEND_TRIP_REPORT_EMAIL_ENABLED -> "Отчеты о поездках на имейл в профиле"
            FeatureFlag.MARKETPLACE_HORIZONTAL_ORIENTATION -> "Горизонтальная ориентация на главном экране"
            FeatureFlag.DEV_DRAW_REGIONS_ON_MAP -> "Отрисовать зоны городов на карте"
        }
    }
    // </editor-fold>

    // <editor-fold desc="Feature values">
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> readRemoteValue(property: FeatureToggle<out T>): T? {
        // Toggles in LOCAL mode skip city settings entirely and fall through to the null return.
        if (property.mode == ToggleMode.REMOTE) {
            // The settings holder can return null. For the three mapped flags this becomes false
            // rather than null, so those flags always produce a value in REMOTE mode.
            val citySettings = CitySettingsHolder.getSettings()
            val result: Any? =
                when (property.key as FeatureFlag) {
                    // Example: with no city settings loaded, USE_GOOGLE_MAP in REMOTE mode reads
                    // false. With settings present, it reads isUseGoogleMaps.
                    FeatureFlag.USE_GOOGLE_MAP -> citySettings?.isUseGoogleMaps ?: false
                    FeatureFlag.IS_TIPS_ENABLED -> citySettings?.isTipsEnabled ?: false
                    FeatureFlag.REFERRAL_ENABLED -> citySettings?.promoPiramideEnabled ?: false
                    else -> null
                }
            // Only flags outside the three mapped ones reach the else branch as null, so only they
            // skip this return.
            if (result != null) {
                // The unchecked cast hands back a Boolean as T. A toggle declared with another
                // type fails only where the caller uses the value as T.
                return result as T
            }
        }
        return null
    }
    // </editor-fold>
}
