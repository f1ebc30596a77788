package image.loading

import android.view.View

/**
 * Хранит view с изображением и подгружает bitmap изображения
 */
interface ImageHolder {
    val view: View

    /**
     * Passing null removes the callback.
     */
    fun setLoadListener(callback: ((BitmapLoader) -> Unit)?)

    fun onCreate()

    fun onDestroy()
}
