package app.order.mapping

import watcher.ModuleWatcher

/**
 * Singleton watcher that declares no members beyond ModuleWatcher.
 */
object NullOrderMapper : ModuleWatcher()
