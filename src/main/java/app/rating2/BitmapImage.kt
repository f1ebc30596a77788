/*
 * Screen action that carries a bitmap image to the screen.
 */
package app.rating2

import android.graphics.Bitmap
import app.ui.mvvm.ScreenAction

class BitmapImage(val image: Bitmap) : ScreenAction
