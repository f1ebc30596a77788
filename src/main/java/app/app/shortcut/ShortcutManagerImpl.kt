/*
 * Wraps ShortcutManagerCompat behind the ShortcutManager interface and uses the one Context it is
 * built with for every call. addShortcut and removeAllShortcuts first read the current dynamic
 * shortcuts and choose their next step from that list. createShortcut and createIcon only build
 * objects and register nothing, so a built shortcut has to be passed to addShortcut separately.
 */
package app.shortcut

import android.content.Context
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

class ShortcutManagerImpl(
    private val context: Context
) : ShortcutManager {

    // Updates a matching dynamic shortcut if present, otherwise pushes a new one.
    override fun addShortcut(shortcutInfoCompat: ShortcutInfoCompat) {
        val existingShortcuts = ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_DYNAMIC)

        // Compares the c() value of each dynamic shortcut with that of the incoming one and takes
        // the first match; with no dynamic shortcuts the result is null.
        val existingShortcut = existingShortcuts.firstOrNull { it.c() == shortcutInfoCompat.c() }

        if (existingShortcut != null) {
            ShortcutManagerCompat.m(context, listOf(shortcutInfoCompat))
        } else {
            ShortcutManagerCompat.h(context, shortcutInfoCompat)
        }
    }

    override fun removeShortcut(id: String) {
        ShortcutManagerCompat.j(context, listOf(id))
    }

    override fun removeAllShortcuts() {
        val existingShortcuts = ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_DYNAMIC)
        // With an empty dynamic list the i call is skipped entirely.
        if (existingShortcuts.isNotEmpty()) {
            ShortcutManagerCompat.i(context)
        }
    }

    override fun createShortcut(
        id: String,
        block: (ShortcutInfoCompat.Builder) -> ShortcutInfoCompat.Builder
    ): ShortcutInfoCompat {
        // The block gets a builder that already holds the context and id, and whatever builder it
        // returns is the one built.
        return block(
            ShortcutInfoCompat.Builder(context, id)
        )
            .build()
    }

    override fun createIcon(iconResId: Int): IconCompat {
        return IconCompat.createWithResource(context, iconResId)
    }

}
