package app.order.mapping

import app.watcher.BaseModuleWatcher

/**
 * The order module's watcher: TorsaTroApplication tells it of foreground/background and network changes, and
 * the tracking interactor reads them from its appStateFlow and connectionStateFlow.
 */
object NullOrderMapper : BaseModuleWatcher()
