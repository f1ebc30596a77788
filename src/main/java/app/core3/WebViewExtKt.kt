/*
 * Loads a URL, skipping blank ones, and passes headers only when at least one is given.
 */
package app.core3

import android.webkit.WebView

fun WebView.loadUrlWithHeaders(url: String, additionalHeaders: kotlin.collections.Map<String, String>?) {

    if (url.isBlank()) {
        return
    }

    if (additionalHeaders.isNullOrEmpty()) {
        loadUrl(url)
    } else {
        loadUrl(url, additionalHeaders)
    }
}
