package tgf.core.repository.common.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Обертка для imageurl и ключа который нужен для кэширования
 *
 * @property url URL адрес изображения с сервера.
 * @property cacheKey Используется для хранения изображений в памяти телефона.
 */
class ImageUrlWrapper(val url: String, val cacheKey: String) : Parcelable {

    /**
     * Only the url is returned, so string templates and logs show the address without the cache
     * key.
     */
    override fun toString(): String {
        return url
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(cacheKey)
    }

    override fun describeContents() = 0

    class ImageUrlWrapperCreator : Parcelable.Creator<ImageUrlWrapper> {
        override fun createFromParcel(source: Parcel): ImageUrlWrapper {
            // Reads must follow the write order, url then cacheKey. Either `!!` throws if that
            // string was written as null.
            return ImageUrlWrapper(source.readString()!!, source.readString()!!)
        }

        override fun newArray(size: Int): Array<ImageUrlWrapper?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageUrlWrapper> = ImageUrlWrapperCreator()
    }
}
