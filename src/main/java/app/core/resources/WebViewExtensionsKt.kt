/*
 * Loads a URL into a WebView, skipping blank URLs and passing headers only when some are given.
 */
package app.core.resources

import android.webkit.WebView

fun WebView.loadUrlIfValid(url: String, additionalHttpHeaders: Map<String, String>?) {
    if (url.isBlank()) return

    if (additionalHttpHeaders == null || additionalHttpHeaders.isEmpty()) loadUrl(url)
    else loadUrl(url, additionalHttpHeaders)
}
