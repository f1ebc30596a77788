/*
 * Declares the two methods callers use to obtain a primary RequestHandler and a secondary
 * LocationProvider from a Context.
 */
package components

import android.content.Context
import app.location6.LocationProvider
import app.location7.RequestHandler

interface ComponentFactory {
    fun createSecondaryComponent(context: Context): LocationProvider
    fun createPrimaryComponent(context: Context): RequestHandler
}
