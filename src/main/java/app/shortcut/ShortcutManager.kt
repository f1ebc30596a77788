/*
 * Declares the shortcut operations that ShortcutManagerImpl carries out through
 * ShortcutManagerCompat: adding, removing by id or all at once, and building shortcuts and
 * resource icons.
 */
package app.shortcut

import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.graphics.drawable.IconCompat

interface ShortcutManager {
    fun addShortcut(shortcutInfoCompat: ShortcutInfoCompat)
    fun removeShortcut(id: String)
    fun removeAllShortcuts()
    /**
     * The block receives a builder preset with the id and returns the builder to build.
     */
    fun createShortcut(id: String, block: (ShortcutInfoCompat.Builder) -> ShortcutInfoCompat.Builder): ShortcutInfoCompat
    fun createIcon(iconResId: Int): IconCompat
}
