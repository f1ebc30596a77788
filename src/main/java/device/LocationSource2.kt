/*
 * Returns a device location for a context, or null.
 */
package device

import android.content.Context
import android.location.Location

interface LocationSource2 {
    fun getLocation(context: Context): Location?
}
