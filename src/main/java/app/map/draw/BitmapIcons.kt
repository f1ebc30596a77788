/*
 * Wraps an Android bitmap as a Google Maps BitmapDescriptor so it can be used as a map icon.
 */
package app.map.draw

import android.graphics.Bitmap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

object BitmapIcons {

    fun toDescriptor(bitmap: Bitmap): BitmapDescriptor {
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

}
