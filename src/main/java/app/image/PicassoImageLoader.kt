/*
 * Runs a blocking Picasso fetch for each URL when the returned Maybe is subscribed.
 */
package app.image

import android.graphics.Bitmap
import com.squareup.picasso.Picasso
import io.reactivex.Maybe

class PicassoImageLoader(private val picasso: Picasso) : ImageLoader {
    override fun load(url: String): Maybe<Bitmap> = Maybe.fromCallable {
        // get() blocks the thread, so subscribe off the main thread; a null result makes the Maybe
        // complete empty.
        picasso.load(url).get()
    }
}
