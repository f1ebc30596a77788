// Stand-in for androidx.browser's CustomTabsIntent (androidx.browser is not served by Maven Central): an ACTION_VIEW
// intent that carries the toolbar settings as extras; launchUrl starts it for the given page.
package androidx.browser.customtabs

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri

class CustomTabsIntent private constructor(@JvmField val intent: Intent) {

    fun launchUrl(context: Context, url: Uri) {
        intent.data = url
        context.startActivity(intent)
    }

    class Builder {
        private val intent = Intent(Intent.ACTION_VIEW)

        fun setToolbarColor(color: Int): Builder = apply { intent.putExtra(EXTRA_TOOLBAR_COLOR, color) }

        fun addDefaultShareMenuItem(): Builder = apply { intent.putExtra(EXTRA_SHARE_ITEM, true) }

        fun setShowTitle(showTitle: Boolean): Builder = apply { intent.putExtra(EXTRA_SHOW_TITLE, showTitle) }

        fun setCloseButtonIcon(icon: Bitmap): Builder = apply { intent.putExtra(EXTRA_CLOSE_ICON, icon) }

        fun build(): CustomTabsIntent = CustomTabsIntent(intent)
    }

    companion object {
        const val EXTRA_TOOLBAR_COLOR = "customtabs.extra.TOOLBAR_COLOR"
        const val EXTRA_SHARE_ITEM = "customtabs.extra.SHARE_ITEM"
        const val EXTRA_SHOW_TITLE = "customtabs.extra.SHOW_TITLE"
        const val EXTRA_CLOSE_ICON = "customtabs.extra.CLOSE_ICON"
    }
}
