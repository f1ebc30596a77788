/*
 * Configures Glide so that network image requests use one shared OkHttp client and SVG data can be
 * decoded and shown as a PictureDrawable.
 */
package tgf.core.glide

import android.content.Context
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.caverock.androidsvg.SVG
import network.httpclient.configureSsl as applyClientSettings
import java.io.InputStream
import okhttp3.OkHttpClient
import app.svg.SvgDecoder
import app.svg.SvgPictureDrawableTranscoder as SvgDrawableTranscoder

@GlideModule
class TGFCoreAppGlideModule : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // Replacing the GlideUrl loader sends every URL load through the lazily built client. The
        // SVG decoder is appended, so it is tried after the existing InputStream decoders, and the
        // transcoder turns its result into a PictureDrawable.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(client))
            .register(SVG::class.java, PictureDrawable::class.java, SvgDrawableTranscoder())
            .append(InputStream::class.java, SVG::class.java, SvgDecoder())
    }

    companion object {
        /**
         * The client is built once, on first use, and then shared.
         */
        private val clientLazy = lazy { createClient() }
        private val client: OkHttpClient by clientLazy

        private fun createClient(): OkHttpClient = OkHttpClient.Builder().applyClientSettings().build()
    }
}
