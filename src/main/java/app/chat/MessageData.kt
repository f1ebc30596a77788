package app.chat

import android.graphics.Bitmap
import tgf.core.common.map.LatLng

/**
 * Содержание сообщения
 */
sealed class MessageData {

    /**
     * Текстовое сообщение. Параметры:
     * - [text] - непосредственно текст сообщения
     */
    data class Text(
        val text: String,
        val translated: Boolean = false,
        val translateInProgress: Boolean = false,
        val translation: String? = null
    ) : MessageData()

    /**
     * Файл сообщения. Параметры:
     * - [file] - локальная ссылка на файл
     * - [fileId] - идентификатор файла на удалённом сервере
     */
    data class File(
        val file: java.io.File?,
        val fileName: String,
        val fileId: String,
        val sizeBytes: Long,
        val fileExtension: String,
        val isDownloading: Boolean = false
    ) : MessageData()

    /**
     * Изображение. Параметры:
     * - [image] - локальное изображение, скачанное с удалённого сервера
     * - [file] - локальная ссылка на изображение
     */
    class ImageData2(
        val image: Bitmap,
        val file: java.io.File?
    ) : MessageData() {

        /**
         * Compares the bitmap and file only; hashCode is not overridden to match.
         */
        override fun equals(other: Any?): Boolean {
            if (other !is ImageData2) return false
            return image == other.image && file == other.file
        }
    }

    /**
     * Местоположение. Параметры - [location] - непосредственно местоположение в виде широты и долготы
     */
    class LocationData(val location: LatLng) : MessageData() {

        /**
         * Equal when locations are equal; hashCode is not overridden to match.
         */
        override fun equals(other: Any?): Boolean {
            if (other !is LocationData) return false
            return location == other.location
        }
    }
}
