package app.svg

import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import i20.l_2
import i50.d_2
import j5.i_2
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import l5.c_2
import r5.m_2

class SvgDecoder : i_2<InputStream, SVG> {

    /**
     * Accepts every stream; malformed SVG only shows up when decoding throws.
     */
    override fun b(source: InputStream, options: j5.g_2): Boolean = true

    @Throws(IOException::class)
    override fun a(source: InputStream, width: Int, height: Int, options: j5.g_2): c_2<SVG> = try {
        val svg = SVG.getFromString(l_2.c(InputStreamReader(source, d_2.b)))
        // Integer.MIN_VALUE leaves the document's own size untouched
        if (width != Integer.MIN_VALUE) svg.y(width)
        if (height != Integer.MIN_VALUE) svg.v(height)
        m_2(svg)
    } catch (e: SVGParseException) {
        // Parse errors are wrapped as IOException, the one checked type this method declares.
        throw IOException("Cannot load SVG from stream", e)
    }
}
