package app.theme

import android.widget.ImageView
import com.bumptech.glide.Glide
import promo.items.IconResources as Drawables
import tgf.core.repository.common.entity.ThemeImageUrlWrapper
import url.cache.UrlCacheKey

object ThemeImageLoader {

    /**
     * Загружает изображение с учетом темы.
     *
     * @param imageView вью, в которую нужно отрисовать изображение.
     * @param url url изображений для светлой и тёмной темы.
     * @param isDarkTheme цветовая тема.
     */
    fun loadThemeImage(imageView: ImageView, url: ThemeImageUrlWrapper, isDarkTheme: Boolean) {
        val requestBuilder = Glide.with(imageView).load(UrlCacheKey(url.light))
        val placeholder = Drawables.imagePlaceholder
        // The placeholder covers both loading and a failed light image.
        val lightImgRequest = requestBuilder.placeholder(placeholder).error(placeholder)
        val darkUrl = url.dark
        // The dark image is used only in dark theme with a non-null dark URL. Otherwise only the
        // light request runs.
        if (isDarkTheme && darkUrl != null) {
            val darkImgRequest = Glide.with(imageView).load(UrlCacheKey(darkUrl)).placeholder(placeholder)
            darkImgRequest.error(lightImgRequest).into(imageView)

            // Returning here keeps the light request from being loaded into the same view again.
            return
        }

        lightImgRequest.into(imageView)
    }
}
