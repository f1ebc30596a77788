package city.config

import app.server2.ServerAddress
import tgf.core.constants.PaymentType
import tgf.core.settings.domain.entity.AdEntity
import tgf.core.settings.domain.entity.CurrencyEntity
import tgf.core.settings.domain.entity.DefaultDiscountCardEntity
import tgf.core.settings.domain.entity.RestrictedZoneEntity
import tgf.core.settings.domain.entity.KistochkiDetailsEntity

/**
 * Settings of the current user and city, as get_settings returns them (see
 * app.settings.parser.ConfigParser.parseSettings, which builds it positionally: keep the order).
 */
data class CitySettings(
    val userId: Long,
    val scoresDisabled: Boolean,
    val scoresConverterEnabled: Boolean,
    val priceRangeEnabled: Boolean,
    val priceRangePercent: Float,
    val taxometrSplitPriceEnabled: Boolean,
    val betaTesterEnabled: Boolean,
    val timeOfArrivalRangeEnabled: Boolean,
    val promoPiramideEnabled: Boolean,
    val promotionsDisabled: Boolean,
    val mobilePayNoticeDisabled: Boolean,
    /** Auction settings shared by every city. */
    val orderConfig: OrderConfig,
    /** Paid waiting is not rounded up to whole minutes. */
    val isRoundUpDisabled: Boolean,
    /** Cities without paid waiting. */
    val disabledCityIds: Set<Int>,
    /** Server time in ms. */
    val serverTime: Long,
    /** Payment types not available for an order. */
    val paymentTypes: Set<PaymentType>,
    /** Payment types not available for a taximeter order. */
    val taximeterPaymentTypes: Set<PaymentType>,
    val splitPricePaymentTypes: Set<PaymentType>,
    val taximeterSplitPricePaymentTypes: Set<PaymentType>,
    /** Payment types by customer account id. */
    val cityPaymentTypes: Map<Int, Set<PaymentType>>,
    val editablePaymentTypes: Set<PaymentType>,
    val bonusesDepositPaymentTypes: Set<PaymentType>,
    /** Percent of an order that bonuses may pay. */
    val bonusRatio: Int?,
    /** Minimal order price for paying with bonuses. */
    val bonusLimit: Int,
    val becomeDriverUseExternalLink: Boolean,
    val showGruzCarMarkers: Boolean,
    val driverPageUrl: String,
    /** Cities with the delivery service. */
    val availableCityIds: Set<Int>,
    val refillForceAllowedPays: Set<PaymentType>,
    val searchAvailableTimeMinutes: Int,
    val showFakeAssignedAutoSec: Int?,
    val showFakeAssignedAuto2Sec: Int?,
    val forcedShowRadarForNearTime: Boolean,
    val gruzRentTimeMins: Int,
    val gruzAddHourTariffsDisabled: Boolean,
    /** Server addresses the settings add ("dsw"). */
    val addresses: List<ServerAddress>,
    val taxometrACF: Boolean,
    val nearestCarsSearchRadius: Int?,
    val addOnTheWayDisabled: Boolean,
    val disOperCall: Boolean,
    val disOkkCall: Boolean,
    val enableChatWithOKK: Boolean,
    val enableChatWithDriver: Boolean,
    val isBlackListEnabled: Boolean,
    val disableOrderTimeSelection: Boolean,
    /** Raising the price (acceleration) is on. */
    val isAvailable: Boolean,
    val percentPriceStep: Double,
    val fixedPriceStep: Int,
    /** Largest price multiplier. */
    val priceCoefficient: Double,
    val hideFakeCarsCountOnRadar: Boolean,
    val currentVersionCode: Int?,
    val minVersionCode: Int?,
    val adrFullTextSearchEnabled: Boolean,
    val adrFullTextSearchSource: String,
    val adrClosestAddressSource: String,
    val minArrivalTm: Int?,
    val offerFranshEnable: Boolean,
    val offerFranchMinTm: Int?,
    val isUseGoogleMaps: Boolean,
    val kistochkiEnabled: Boolean,
    val kistochkiDetails: List<KistochkiDetailsEntity>,
    val cityInfo: CityInfo?,
    val defaultCurrency: CurrencyEntity?,
    val advs: List<AdEntity>,
    val cityAreas: List<CityArea>,
    val regions: List<CityDetails>,
    val currencies: List<CurrencyEntity>,
    val bonusesPercentsSchedules: List<PercentSchedule>,
    val suggestedTips: List<Int>,
    val isTipsEnabled: Boolean,
    val defaultCards: List<DefaultDiscountCardEntity>,
    /** The bonus programme is active (promotions shown). */
    val isBonusAccrualAllowed: Boolean,
    /** Order bonus as a fraction (5 % = 0.05). */
    val cashbackRate: Double,
    val hideFakeLinkFromTaxiPage: Boolean,
    val carSubscriptionUrl: String?,
    val scootersEnabled: Boolean,
    val isSberSpasiboEnabled: Boolean,
    /** Cashback fraction of the "Spasibo" programme. */
    val commissionRate: Double,
    val ghgHideCheaperTime: Boolean,
    val restrictedZones: List<RestrictedZoneEntity>,
    val telegramBotUrl: String,
    val orderEditingAvailable: Boolean,
    val priceVariantsAvailable: Boolean,
    val preselectDefaultCityTariff: Boolean,
    val enable2GisAvailable: Boolean,
    val emergencyEnabled: Boolean,
    /** How long the driver search shows its radar progress, in seconds; null uses the 5-minute default. */
    val radarSelectionShowSonarSec: Int? = null
) {

    /** One bonus threshold: from [cash], [percent] percent. */
    class PercentRule(private val cash: Int, private val percent: Int)

    /** Refill bonus rules of one currency, valid from [dateScheduled] (ms). */
    class PercentSchedule(private val currencyId: Int, private val dateScheduled: Long) {
        private var percents: List<PercentRule> = emptyList()

        fun setPercents(rules: List<PercentRule>) {
            percents = rules
        }
    }
}
