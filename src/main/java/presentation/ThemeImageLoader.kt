/*
 * Loads a theme-dependent image into an ImageView with Glide, using the dark URL in dark theme
 * when one exists and the light URL otherwise.
 */
package presentation

import android.widget.ImageView
import com.bumptech.glide.Glide
import url.cache.UrlCacheKey as ImageUrlCacheKey
import promo.items.IconResources
import tgf.core.repository.common.entity.ThemeImageUrlWrapper

object ThemeImageLoader {

    fun load(imageView: ImageView, url: ThemeImageUrlWrapper, isDarkTheme: Boolean) {
        val defaultRequest = Glide.with(imageView)
            .load(ImageUrlCacheKey(url.light))
            .placeholder(IconResources.imagePlaceholder)
            .error(IconResources.imagePlaceholder)

        val darkUrl = url.dark
        if (isDarkTheme && darkUrl != null) {
            Glide.with(imageView)
                .load(ImageUrlCacheKey(darkUrl))
                .placeholder(IconResources.imagePlaceholder)
                .error(defaultRequest)
                .into(imageView)
        } else {
            defaultRequest.into(imageView)
        }
    }
}
