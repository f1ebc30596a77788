package app.images.picasso

import android.graphics.Bitmap
import com.squareup.picasso.Picasso
import h00.j_2

class PicassoImageLoader(private val picasso: Picasso) : ImageLoader {

    /**
     * The load runs inside j_2.l, since Picasso's get() blocks the calling thread.
     */
    override fun load(url: String): j_2<Bitmap> = j_2.l {
        picasso.load(url).get()
    }
}
