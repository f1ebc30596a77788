/*
 * Supplies about-screen items; the flag says whether debug items are wanted.
 */
package debug.items

import app.about.AboutItem

interface DebugItemsSource {
    fun getItems(needShowDebugItems: Boolean): List<AboutItem>
}
