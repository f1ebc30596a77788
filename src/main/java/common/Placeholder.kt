/*
 * Declares a single shared object that takes all its behavior from ModuleWatcher.
 */
package common

import watcher.ModuleWatcher

object Placeholder : ModuleWatcher()
