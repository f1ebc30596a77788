/*
 * Contract for suspending handlers that process a received AuctionSetting package.
 */
package app.events

import app.auction.AuctionSetting

interface EventHandler {
    suspend fun handleEvents(eventsPackage: AuctionSetting)
}
