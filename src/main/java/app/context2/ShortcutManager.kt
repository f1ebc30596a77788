/*
 * Declares how app shortcuts are built, published, removed and given icons; the block passed to
 * createShortcut must return the builder it is given.
 */
package app.context2

import androidx.annotation.DrawableRes
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.graphics.drawable.IconCompat

interface ShortcutManager {

    fun createShortcut(
        id: String,
        block: ShortcutInfoCompat.Builder.() -> ShortcutInfoCompat.Builder
    ): ShortcutInfoCompat

    fun updateShortcut(shortcutInfoCompat: ShortcutInfoCompat)

    fun removeShortcut(id: String)

    fun removeAllShortcuts()

    fun createIcon(@DrawableRes iconResId: Int): IconCompat
}
