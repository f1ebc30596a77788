/*
 * Glide decoder that reads the whole stream as UTF-8 text, parses it into an SVG and can override
 * the document's width and height.
 */
package app.svg

import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource

class SvgDecoder : ResourceDecoder<InputStream, SVG> {

    /**
     * Accepts every stream without looking at it, so a stream that is not SVG only fails later,
     * inside decode.
     */
    override fun handles(source: InputStream, options: Options): Boolean = true

    @Throws(IOException::class)
    override fun decode(source: InputStream, width: Int, height: Int, options: Options): Resource<SVG> = try {
        // For example, a width of 200 becomes a document width of 200f.
        val svg = SVG.getFromString(InputStreamReader(source, Charsets.UTF_8).readText())
        // Integer.MIN_VALUE leaves the document's own size untouched
        if (width != Integer.MIN_VALUE) svg.setDocumentWidth(width.toFloat())
        if (height != Integer.MIN_VALUE) svg.setDocumentHeight(height.toFloat())
        SimpleResource(svg)
    } catch (e: SVGParseException) {
        throw IOException("Cannot load SVG from stream", e)
    }
}
