/*
 * A single callback that receives the WebViewActivity it is attached to.
 */
package webview

import com.zennomex.core.customtabs.WebViewActivity

interface ActivityCallback {
    fun onAttach(activity: WebViewActivity)
}
