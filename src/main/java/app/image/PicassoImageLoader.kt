package app.image

import android.graphics.Bitmap
import com.squareup.picasso.Picasso
import p00.j_2

class PicassoImageLoader(private val picasso: Picasso) : ImageLoader {
    override fun load(url: String): j_2<Bitmap> = j_2.l {
        // Picasso get() blocks until decoded and throws on the main thread.
        picasso.load(url).get()
    }
}
