/*
 * Implements the shortcut operations with ShortcutManagerCompat, using the stored Context for
 * every call. createShortcut only builds a ShortcutInfoCompat, and nothing is published until it
 * is passed to updateShortcut. Both updateShortcut and removeAllShortcuts first read the current
 * dynamic shortcuts to choose what to do.
 */
package app.context2

import android.content.Context
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

class ShortcutManagerImpl(private val context: Context) : ShortcutManager {

    override fun createShortcut(
        id: String,
        block: ShortcutInfoCompat.Builder.() -> ShortcutInfoCompat.Builder
    ): ShortcutInfoCompat {
        val shortcut = ShortcutInfoCompat.Builder(context, id)
        // The block gets a fresh builder already bound to the id and must return a builder, which
        // is then built.
        return block(shortcut).build()
    }

    override fun updateShortcut(shortcutInfoCompat: ShortcutInfoCompat) {
        val shortcuts = ShortcutManagerCompat.getShortcuts(
            context,
            ShortcutManagerCompat.FLAG_MATCH_DYNAMIC
        )
        // Existing entries are matched against the new one by id, and the branch below depends on
        // that match.
        val existedShortcut = shortcuts.find { it.id == shortcutInfoCompat.id }
        // When a dynamic shortcut already has this id, it is updated in place. Otherwise the new
        // one is pushed as a dynamic shortcut.
        if (existedShortcut != null) {
            ShortcutManagerCompat.updateShortcuts(context, listOf(shortcutInfoCompat))
        } else {
            ShortcutManagerCompat.pushDynamicShortcut(context, shortcutInfoCompat)
        }
    }

    override fun removeShortcut(id: String) {
        ShortcutManagerCompat.removeDynamicShortcuts(context, listOf(id))
    }

    override fun removeAllShortcuts() {
        val shortcuts = ShortcutManagerCompat.getShortcuts(
            context,
            ShortcutManagerCompat.FLAG_MATCH_DYNAMIC
        )
        if (shortcuts.isNotEmpty()) {
            ShortcutManagerCompat.removeAllDynamicShortcuts(context)
        }
    }

    override fun createIcon(iconResId: Int): IconCompat {
        return IconCompat.createWithResource(context, iconResId)
    }
}
