package app.images.picasso

import android.graphics.Bitmap
import com.squareup.picasso.Picasso
import io.reactivex.Maybe

class PicassoImageLoader(private val picasso: Picasso) : ImageLoader {

    /**
     * The load runs inside Maybe.fromCallable, since Picasso's get() blocks the calling thread.
     */
    override fun load(url: String): Maybe<Bitmap> = Maybe.fromCallable {
        picasso.load(url).get()
    }
}
