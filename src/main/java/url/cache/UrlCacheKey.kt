package url.cache

import app.crypto.CryptoFacade
import tgf.core.repository.common.entity.ImageUrlWrapper
import com.bumptech.glide.load.model.GlideUrl

class UrlCacheKey : GlideUrl {

    private val cacheKey: String

    constructor(url: String) : super(url) {
        // The key is a hash of the query part, or of the last path segment when there is no query
        var _path = url
        val index = url.indexOf('?')
        if (index != -1 && index < url.length) {
            // Example: "img/a.png?v=2" hashes "?v=2", with the '?' kept, so URLs with equal
            // queries but different paths share one key.
            _path = url.substring(index)
        } else {
            val index = url.lastIndexOf('/')
            if (index != -1) {
                // The leading '/' is kept, so "img/a.png" hashes "/a.png".
                _path = url.substring(index, url.length)
            }
        }
        cacheKey = CryptoFacade.HexCodec.md5Hex(_path)
    }

    constructor(url: String, cacheKey: String) : super(url) {
        this.cacheKey = cacheKey
    }

    constructor(urlWrapper: ImageUrlWrapper) : super(urlWrapper.url) {
        cacheKey = urlWrapper.cacheKey
    }

    override fun getCacheKey(): String {
        // An empty key falls back to super.getCacheKey() instead of being used as is.
        val result = cacheKey.takeIf { it.isNotEmpty() }
        return result ?: super.getCacheKey()
    }

}
