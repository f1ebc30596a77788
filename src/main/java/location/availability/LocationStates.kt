package location.availability

/**
 * Every flag defaults to false, so an omitted flag means unusable or absent.
 */
class LocationStates(

    /**
     * Возможность работать с GPS.
     * будет равна false, если сервис не может работать с GPS.
     */
    private val gpsUsable: Boolean = false,

    /**
     * Возможность работать с геолокацией на основании сетевых запросов.
     */
    private val networkLocationUsable: Boolean = false,
    private val bleUsable: Boolean = false,

    /**
     * Доступность сервиса для получения данных GPS.
     * будет равна false, если отсутствует возможность получить данные GPS.
     */
    private val gpsPresent: Boolean = false,
    private val networkLocationPresent: Boolean = false,
    private val blePresent: Boolean = false
)
