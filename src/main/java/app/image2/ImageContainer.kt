/*
 * Contract exposing a View, a nullable ImageLoader callback setter, and create/destroy hooks.
 */
package app.image2

import android.view.View

interface ImageContainer {
    fun getView(): View

    fun setLoaderCallback(loaderCallback: ((ImageLoader) -> Unit)?)

    fun onCreate()

    fun onDestroy()
}
