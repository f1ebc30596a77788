package location4

import android.location.Location
import kotlinx.coroutines.flow.Flow

/**
 * Поставщик информации о геолокации для [DgisLocationSourceImpl].
 */
interface LocationProvider {

    /**
     * Подписаться на доступность геолокации.
     */
    suspend fun observeAvailability(): Flow<Boolean>

    /**
     * Подписаться на получение геолокации.
     * @param priority приоритет получения геолокации, можно смотреть [toPriority].
     */
    suspend fun observeLocation(
        priority: Int
    ): Flow<Location>
}
