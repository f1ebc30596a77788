/*
 * A singleton that only inherits BaseModuleWatcher and adds no members of its own.
 */
package order.converter

import app.watcher.BaseModuleWatcher

object OrderMapperDefault : BaseModuleWatcher()
