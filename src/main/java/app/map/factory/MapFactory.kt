package app.map.factory

import android.content.Context
import image.loading.ImageHolder
import map.options.LiteMapViewOptions

/**
 * Фабрика для создания [ImageHolder].
 */
interface MapFactory {
    /**
     * Создаёт [ImageHolder] по [options].
     */
    fun create(context: Context, options: LiteMapViewOptions): ImageHolder
}
