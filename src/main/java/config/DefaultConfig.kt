/*
 * Declares a singleton whose behavior all comes from BaseModuleWatcher.
 */
package config

import app.watcher.BaseModuleWatcher

object DefaultConfig : BaseModuleWatcher()
