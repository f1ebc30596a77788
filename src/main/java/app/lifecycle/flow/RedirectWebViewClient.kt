/*
 * Intercepts WebView navigation when the target URL contains the pattern held by the view model's
 * url processor. With no pattern set, both overloads return false and loading proceeds normally.
 */
package app.lifecycle.flow

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

internal class RedirectWebViewClient(
    private val viewModel: WebViewHolder,
) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val processor = viewModel.urlProcessor
        val pattern = processor.url.value ?: return false
        return url.toString().contains(pattern)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val processor = viewModel.urlProcessor
        // A null request leaves url null, and toString() turns it into the text "null", which is
        // what gets matched.
        val url = request?.url?.toString()
        val pattern = processor.url.value ?: return false
        return url.toString().contains(pattern)
    }
}
