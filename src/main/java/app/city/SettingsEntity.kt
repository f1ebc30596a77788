package app.city

import app.server2.ServerAddress
import tgf.core.constants.PaymentType
import tgf.core.settings.domain.entity.AdEntity
import tgf.core.settings.domain.entity.CurrencyEntity
import tgf.core.settings.domain.entity.DefaultDiscountCardEntity
import tgf.core.settings.domain.entity.KistochkiDetailsEntity
import tgf.core.settings.domain.entity.RestrictedZoneEntity

/**
 * Settings snapshot for the current user and city. It is a data class, so equality, hashCode and
 * copy() cover every constructor property, including the mutable var flags. Changing one of those
 * vars after the object has been put in a hash-based set or used as a map key changes its hash,
 * and the lookup will no longer find it.
 */
data class SettingsEntity(
    val user_id: Long,
    /** Отключены ли баллы. */
    val scores_disabled: Boolean,
    val scores_converter: Boolean,
    var taximeter_price_range_enabled: Boolean,
    /** Процент диапазона цены таксометра. */
    var taximeter_price_range_percent: Float,
    var taximeter_split_price_enabled: Boolean,
    val beta_testing_enabled: Boolean,
    var time_of_arrival_range_enabled: Boolean,
    var promo_piramide_enabled: Boolean,
    val promotions_disabled: Boolean,
    var google_pay_notice_disabled: Boolean,
    /** Общие настройки аукционов. */
    val auctionSetting: BiddingConfig,
    val paid_waiting_round_to_min_disabled: Boolean,
    val paid_waiting_disabled_cities: Set<Int>,
    val utc: Long,
    /** Недоступные способы оплаты. */
    val notAvailablePayments: Set<PaymentType>,
    val taximeterNotAvailablePayments: Set<PaymentType>,
    val splitPriceNotAvailablePayments: Set<PaymentType>,
    val taximeterSplitPriceNotAvailablePayments: Set<PaymentType>,
    val citiesNotAvailablePayments: Map<Int, Set<PaymentType>>,
    /** Способы оплаты, доступные при редактировании заказа. */
    val editOrderAvailablePayments: Set<PaymentType>,
    /** Способы оплаты, при которых бонусы недоступны. */
    val bonusesNotAvailablePayments: Set<PaymentType>,
    /** Процент от заказа, который можно оплатить бонусами. */
    val bonusesProcOfOrder: Int?,
    /** Минимальная цена заказа для использования бонусов. */
    val bonusesMinPrimaryPrice: Int,
    /** Использовать ли внешнюю ссылку «стать водителем». */
    val become_driver_use_external_link: Boolean,
    /** Показывать ли маркеры грузовых машин вместе с такси. */
    val show_gruz_car_markers_with_taxi: Boolean,
    /** Ссылка «стать водителем». */
    val become_driver_link: String,
    val dosta_button_cities: Set<Int>,
    val refill_force_available_payments: Set<PaymentType>,
    val no_cars_time_limit_min: Int,
    /** Время показа радара (сек). */
    val radar_selection_show_sonar_sec: Int?,
    /** Время показа радара при фейковом назначении (сек). */
    val radar_selection_show_fake_assigned_sec: Int?,
    /** Показывать ли радар принудительно для ближних заказов. */
    val forced_show_radar_for_near_time_order: Boolean,
    /** Время аренды грузового транспорта (мин). */
    val gruz_rent_time_mins: Int,
    /** Отключено ли добавление часа аренды для грузового транспорта. */
    val gruz_add_hour_disabled: Boolean,
    val addedServerAddresses: List<ServerAddress>,
    val taxo_a_enabled: Boolean,
    /** Радиус поиска ближайших машин (м). */
    val nearest_cars_radius_m: Int?,
    /** Отключено ли отслеживание заказа. */
    val disable_order_tracking: Boolean,
    /** Отключен ли звонок оператору. */
    val disable_operator_call: Boolean,
    /** Отключен ли звонок ОКК. */
    val disable_okk_call: Boolean,
    /** Включен ли чат с ОКК. */
    val enable_okk_chat: Boolean,
    /** Включен ли чат с водителем. */
    val enable_driver_chat: Boolean,
    /** Включен ли чёрный список водителей. */
    val enable_drivers_black_list: Boolean,
    /** Скрыть ли выбор времени заказа. */
    val hide_order_time_selection: Boolean,
    /** Включено ли повышение цены. */
    val enable_acceleration: Boolean,
    /** Шаг повышения цены в процентах. */
    val acceleration_price_step_proc: Double,
    /** Фиксированный шаг повышения цены. */
    val acceleration_price_step_fix: Int,
    /** Максимальный множитель цены при повышении. */
    val acceleration_max_price_multiplier: Double,
    /** Скрывать ли количество машин на радаре. */
    val hide_fake_cars_count_on_radar: Boolean,
    val current_app_version: Int?,
    val min_app_version: Int?,
    /** Включен ли полнотекстовый поиск адресов. */
    val adr_fulltext_search: Boolean,
    /** Источник полнотекстового поиска адресов. */
    val adr_fulltext_search_source: String,
    /** Источник поиска ближайшего адреса. */
    val adr_closest_address_source: String,
    val min_time_of_arrival: Int?,
    val offer_franch_en: Boolean,
    val offer_franch_tm_min: Int?,
    /** Использовать ли гугл-карты. */
    val useGoogleMaps: Boolean,
    /** Включены ли кисточки. */
    val kistochki_enabled: Boolean,
    val kistochki_locs: List<KistochkiDetailsEntity>,

    val city: City?,
    val curentCurrency: CurrencyEntity?,
    val ads: List<AdEntity>,
    val all_zones: List<CityZone>,
    val regions: List<CityInfo>,
    val currencies: List<CurrencyEntity>,
    val refill_balance_bonus: List<RefillBonus>,
    val relevantTips: List<Int>,
    /** Включены ли чаевые. */
    val isTipsEnabled: Boolean,
    /** Список доступных бонусных карт. */
    val defaultDiscountCards: List<DefaultDiscountCardEntity>,
    /** Активна ли бонусная программа. */
    val gazpromBonusActive: Boolean,
    /** Процент кэшбэка бонусной программы. */
    val gazpromCashbackPercent: Double,
    val hideFakeTariffLinksFromTaxiPage: Boolean,
    /** Ссылка на детали подписки на автомобиль. */
    val carSubscriptionDetailsLink: String?,
    val scootersEnabled: Boolean,
    /** Включена ли бонусная программа «Спасибо». */
    val sberSpasiboEnabled: Boolean,
    /** Процент кэшбэка бонусной программы «Спасибо». */
    val sberSpasiboCashbackProc: Double?,
    val gfHideCheaperTimeMessage: Boolean,
    val restrictedZones: List<RestrictedZoneEntity>,
    val tgSupportBotUrl: String,
    val isOrderEditingEnabled: Boolean,
    val isPriceVariantsEnabled: Boolean,
    /** Предвыбирать ли тариф города по умолчанию. */
    val preselectDefaultCityTariff: Boolean,
    val useDgisRouting: Boolean

) {
    // One bonus threshold, a price lower bound and the percent tied to it. Both fields are private
    // and this class has no methods, so nothing in this class reads them. It has no equals, so
    // identical tiers compare unequal.
    class BonusTier(private val priceFrom: Int, private val bonusPercent: Int)

    // Refill bonus settings for one currency. Both constructor values are private and nothing
    // reads them inside this class. The tier list is likewise private and only ever appended to.
    // Because this is a plain class, two instances with the same values are still unequal. That
    // also affects equality of the enclosing SettingsEntity through refill_balance_bonus.
    class RefillBonus(
        private val currencyId: Int,
        private val activeFromTimestamp: Long
    ) {
        /**
         * Starts empty and is only filled through addTiers. A RefillBonus that never received
         * tiers therefore holds an empty list, not null.
         */
        private val tiers: ArrayList<BonusTier> = ArrayList()

        /**
         * Appends the given tiers in their given order. It never replaces or deduplicates, so
         * calling it twice with the same list stores each tier twice. An empty list leaves the
         * tiers unchanged. The list is mutated in place without synchronization, so calls should
         * not run concurrently with other access to the same instance.
         */
        fun addTiers(items: List<BonusTier>) {
            tiers.addAll(items)
        }
    }
}
