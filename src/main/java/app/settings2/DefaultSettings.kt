/*
 * A singleton with no members of its own; all behaviour comes from BaseModuleWatcher.
 */
package app.settings2

import app.watcher.BaseModuleWatcher

object DefaultSettings : BaseModuleWatcher()
