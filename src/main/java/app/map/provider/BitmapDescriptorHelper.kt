/*
 * Wraps the Google Maps BitmapDescriptorFactory so that a bitmap can become a map icon descriptor.
 */
package app.map.provider

import android.graphics.Bitmap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

object BitmapDescriptorHelper {
    fun fromBitmap(bitmap: Bitmap): BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
}
