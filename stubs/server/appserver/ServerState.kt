// State of the app server's stand-in (see AppServer): the users it knows, the sign-in codes it
// has sent, the captchas it has asked for, the services it serves, and the cities, currencies and
// order options it has settings for.
package appserver

import org.json.JSONObject
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

class ServerState {

    class User(val id: Long, val phone: String) {
        var password: String? = null
        /** The device key handed out at sign-in (serv_timeh + lang_id halves). */
        var deviceKey: String = ""
        /** The code by which this user invites others, and the code of the user who invited it (set_parent_piramide_promo_code_2). */
        val referralCode: String get() = id.toString().padStart(REFERRAL_CODE_LENGTH, '0')
        var parentReferralCode: String? = null
        /** The push tokens the user's devices have registered (set_user_gcm). */
        val pushTokens: MutableSet<String> = ConcurrentHashMap.newKeySet()
        /** The profile (get/set_user_contacts): user_bday as the app writes it, user_notify_type's bits (0 push, 1 calls). */
        var name = ""
        var email = ""
        var birthday = ""
        var notifyType = 3L
        var tripReportsByEmail = false
        var promotionsByEmail = false
        var adsAccepted: Boolean? = null
        /** The drivers the user has blocked, by driver id, and whether the block list is on (..._driver_bl). */
        val blockedDrivers: MutableSet<String> = ConcurrentHashMap.newKeySet()
        @Volatile var blackListEnabled = true
    }

    /** An order of a user, in the form the app's order parser reads; open until it is finished. */
    class Order(val id: Long, val userId: Long, val json: JSONObject, @Volatile var open: Boolean)

    /** A code sent to a phone: what it is, how many were asked for, and a captcha if one is due. */
    class PendingCode(val code: String, val requests: Int, val captcha: String?)

    /** One service's sign-in settings as the server hands them out (get_auth_settings). */
    class AuthSetting(
        val service: String,
        val mode: Int,
        val defaultCity: Int,
        val phoneTemplate: Int,
        val isDefault: Boolean,
        val codeLength: Int,
        val codeTtlSec: Int
    )

    /** A city the server serves: its centre, the radius of its zone, its time zone (hours) and currency. */
    class City(
        val id: Int,
        val name: String,
        val service: String,
        val lat: Double,
        val lng: Double,
        val radiusKm: Double,
        val timezoneHours: Double,
        val currencyId: Int,
        val operatorPhone: String = ""
    ) {
        /** Raising a searching order's price (acceleration) is on in this city (get_settings' enable_acceleration, en_acc). */
        @Volatile var acceleration = false
    }

    class Currency(val id: Int, val isoName: String, val isoCode: String, val name: String, val countryCode: String, val precision: Int)

    /** An order option (child seat, ...) that the cities offer, at its price. */
    class OrderOption(val id: Int, val name: String, val description: String, val price: Int)

    /**
     * A tariff (car class) of one city: its lowest price, its seats and its category id (-1: by its service; 40 courier).
     * A truck tariff (service "2") is rented by the hour: minPrice an hour, the rent times (minutes) it offers, and
     * each porter's price an hour (its seats are the porters it takes).
     */
    class Tariff(val id: Int, val cityId: Int, val service: String, val name: String, val description: String, val minPrice: Int, val seats: Int, val category: Int = -1,
                 val rentTimes: List<Int> = emptyList(), val porterPrice: Int = 0)

    val cities = CopyOnWriteArrayList(listOf(City(477, "Saint Petersburg", "1", 59.9386, 30.3141, 30.0, 3.0, 643)))
    val currencies = CopyOnWriteArrayList(listOf(Currency(643, "RUB", "643", "\u20bd", "RU", 0)))
    val options = CopyOnWriteArrayList(listOf(OrderOption(1, "Child seat", "A seat for a child", 100), OrderOption(2, "Pet", "A pet travels with you", 150)))
    val orders = CopyOnWriteArrayList<Order>()

    /** A reason the user can give for cancelling an order (pre_order_cancel lists them); opt bit 1 marks the one the user words. */
    class CancelReason(val id: Int, val name: String, val opt: Long = 0)

    val cancelReasons = CopyOnWriteArrayList(listOf(CancelReason(1, "Plans changed"), CancelReason(2, "Waited too long"), CancelReason(3, "Another reason", opt = 2)))

    /**
     * A driver's car on the map: where it is, where it was, its tariff, and whether it is free; the
     * driver (id = the car's id) and the car as get_driver_info describes them.
     */
    class Car(val id: String, val cityId: Int, val tariffId: Int, @Volatile var lat: Double, @Volatile var lng: Double) {
        @Volatile var latPrev = lat
        @Volatile var lngPrev = lng
        @Volatile var free = true
        var driverName = ""
        var driverFamily = ""
        var rating = 5.0
        var ratingCount = 0
        var brand = ""
        var model = ""
        var color = ""
        var number = ""
    }

    /** The drivers' cars (none unless a test or the start command puts some here). */
    val cars = CopyOnWriteArrayList<Car>()

    /**
     * A promo code the server has issued: a discount (type 0 absolute, 1 percent) or a refill of
     * the account (type 2) of [value].
     */
    class PromoCode(val id: String, val seria: String, val number: String, val name: String, val type: Int, val value: Int)

    val promoCodes = CopyOnWriteArrayList<PromoCode>()
    /** The codes each user has added, by user id. */
    val userPromoCodes = ConcurrentHashMap<Long, MutableList<PromoCode>>()
    /** A point of a trip: where, the street and city, house, porch, and the note to the driver. */
    class TripPoint(val lat: Double, val lng: Double, val street: String, val city: String, val house: String = "", val porch: String = "", val note: String = "")

    /** A past trip of a user (get_user_trips): its points, tariff, payment type (PaymentType's id), card and comment. */
    class Trip(
        val id: Long, val userId: Long, val points: List<TripPoint>, val tariffId: Int, val paymentType: Int,
        val bankCardId: String = "", val comment: String = "", val passengerPhone: String = "", val passengerName: String = ""
    )

    val trips = CopyOnWriteArrayList<Trip>()

    /** A linked bank card of one provider ("" = the plain list, "sberbank", "wbpay"); name is the masked number. */
    class BankCard(val id: String, val provider: String, val name: String, val holder: String, val expMonth: Int, val expYear: Int)

    /** The users' linked bank cards, by user id. */
    val bankCards = ConcurrentHashMap<Long, MutableList<BankCard>>()

    fun cardsOf(userId: Long): MutableList<BankCard> = bankCards.getOrPut(userId) { CopyOnWriteArrayList() }

    /** The card bindings that the bank's form page waits for (add), by binding id: the user and the provider. */
    val cardBindings = ConcurrentHashMap<String, Pair<Long, String>>()

    /** A company (business) account that a user added: its card number, the md5 of its code word, the company. */
    class BusinessCard(val id: String, val number: String, val wordMd5: String, val companyName: String, val companyInn: String)

    /** The users' business accounts, by user id. */
    val businessCards = ConcurrentHashMap<Long, MutableList<BusinessCard>>()

    /** The tips the users have given, by order id (set_tea). */
    val tips = ConcurrentHashMap<Long, Int>()

    /** A user's rating of an order: the stars, the note to the driver, the answers ("id:type:text" joined by "[|::|]"). */
    class Rating(val stars: Float, val note: String, val answers: String)

    /** The ratings the users have given, by order id (set_driver_rate_with_answers, get_user_answers). */
    val ratings = ConcurrentHashMap<Long, Rating>()

    /** A user's saved address: its title, point, street, house, entrance, city, note and type (0 none, 1 home, 2 work). */
    class Favorite(
        val id: Long, val title: String, val lat: Double, val lon: Double, val address: String, val house: String,
        val entrance: String, val city: String, val note: String, val type: Int
    )

    /** The users' saved addresses, by user id (get_user_address, set_user_address, del_user_address). */
    val favorites = ConcurrentHashMap<Long, MutableList<Favorite>>()
    val nextFavoriteId = AtomicLong(1)

    fun favoritesOf(userId: Long): MutableList<Favorite> = favorites.getOrPut(userId) { CopyOnWriteArrayList() }

    /** One message of an order's chat with its driver: its id, kind (0 text, 1 image, 2 location), content and time (ms). */
    class DriverChatMessage(val id: Long, val fromDriver: Boolean, val type: Int, val text: String, val time: Long)

    /** The orders' chats with their drivers, by order id (load_cl_dr_history, send_message_to_driver); ids run over all chats. */
    val driverChats = ConcurrentHashMap<Long, MutableList<DriverChatMessage>>()
    val nextChatMessageId = AtomicLong(1)

    fun driverChatOf(orderId: Long): MutableList<DriverChatMessage> = driverChats.getOrPut(orderId) { CopyOnWriteArrayList() }

    /** One message of a user's support chat: its index in the chat (from 1), whether the operator wrote it, kind (0 text), text and time (ms). */
    class SupportChatMessage(val idx: Long, val fromOperator: Boolean, val type: Int, val text: String, val time: Long)

    /** The users' support chats, by user id, and their chat tokens (auth_client, sync_chat: SupportChatHandlers). */
    val supportChats = ConcurrentHashMap<Long, MutableList<SupportChatMessage>>()
    val supportTokens = ConcurrentHashMap<String, Long>()
    /** The operator's name, and the reply that the operator gives to each message of a user (none while null). */
    var supportOperator = "Operator"
    var supportReply: String? = null

    fun supportChatOf(userId: Long): MutableList<SupportChatMessage> = supportChats.getOrPut(userId) { CopyOnWriteArrayList() }

    /** The users' account balances, by user id. */
    val balances = ConcurrentHashMap<Long, Int>()
    val tariffs = CopyOnWriteArrayList(
        listOf(
            Tariff(2, 477, "1", "Economy", "An ordinary car", 200, 4),
            Tariff(4, 477, "1", "Comfort", "A roomier car", 300, 4)
        )
    )

    /**
     * The map the settings tell the app to use: Google's map needs Play services, which this host
     * lacks, so the settings leave the map SDK's one (its stand-in in stubs/ru/alneria/sdk) on.
     */
    var useGoogleMaps = false

    /** The phones of the users with tester rights (the cross-city settings' app_config names them by their device key). */
    val testers: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** The city asked for, or the first one the server serves when the app has none yet. */
    fun city(id: Int?): City = cities.firstOrNull { it.id == id } ?: cities.first()

    /** The user that a query's user_phone and user_code sign in (the device key or the password), or null. */
    fun signedIn(params: Map<String, String>): User? {
        val phone = params["user_phone"]?.filter { it.isDigit() } ?: return null
        val code = params["user_code"] ?: return null
        val user = users[phone] ?: return null
        return user.takeIf { code.isNotEmpty() && (code == it.deviceKey || code == it.password) }
    }

    private val random = SecureRandom()
    private val nextUserId = AtomicLong(1000)
    val users = ConcurrentHashMap<String, User>()
    val codes = ConcurrentHashMap<String, PendingCode>()

    /** Services with their sign-in by SMS code: the app's own taxi service by default. */
    val authSettings = mutableListOf(AuthSetting("1", 0, 477, 1, true, 4, 60))

    /** Code requests for one phone after which the server asks for a captcha first. */
    var captchaAfterRequests = 3

    fun digits(length: Int): String = (1..length).joinToString("") { random.nextInt(10).toString() }

    fun letters(length: Int): String = (1..length).map { 'a' + random.nextInt(26) }.joinToString("")

    fun hex(length: Int): String = (1..length).map { "0123456789abcdef"[random.nextInt(16)] }.joinToString("")

    fun userFor(phone: String): User = users.getOrPut(phone) { User(nextUserId.incrementAndGet(), phone) }

    /** The last code sent to this phone (the SMS the user would read). */
    fun lastCode(phone: String): String? = codes[phone]?.code

    companion object {
        /** The length of a user's referral code (User.referralCode). */
        const val REFERRAL_CODE_LENGTH = 6
    }
}
