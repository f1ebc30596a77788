/*
 * Exposes one module-internal ModuleWatcher instance that adds no behavior of its own.
 */
package interaction

import watcher.ModuleWatcher

internal object SharedDefault : ModuleWatcher()
