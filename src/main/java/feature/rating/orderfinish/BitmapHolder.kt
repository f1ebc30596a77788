/*
 * Wraps a Bitmap as a ViewEvent so an image can be sent to the view.
 */
package feature.rating.orderfinish

import android.graphics.Bitmap
import app.core.ui.ViewEvent

class BitmapHolder(val image: Bitmap) : ViewEvent
