/*
 * Models what a chat message carries: text with translation flags, a map location, an image with
 * an optional file, or a description of a downloadable file. Each kind defines its own equals over
 * every constructor value. Two contents are therefore equal only when they are the same kind and
 * all their values match.
 */
package chat

import android.graphics.Bitmap
import java.io.File
import tgf.core.common.map.LatLng

sealed class MessageContent {

    class TextContent(
        val text: String,
        private val translated: Boolean = false,
        private val translateInProgress: Boolean = false,
        private val translation: String? = null
    ) : MessageContent() {
        /**
         * Translation state takes part in equality, so the same text before and after translation
         * counts as different content.
         */
        override fun equals(other: Any?): Boolean =
            other is TextContent &&
                text == other.text &&
                translated == other.translated &&
                translateInProgress == other.translateInProgress &&
                translation == other.translation

        override fun hashCode(): Int {
            var result = text.hashCode()
            result = 31 * result + translated.hashCode()
            result = 31 * result + translateInProgress.hashCode()
            result = 31 * result + (translation?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String =
            "Text(text=$text, translated=$translated, translateInProgress=$translateInProgress, " +
                "translation=$translation)"
    }

    class LocationContent(
        val location: LatLng
    ) : MessageContent() {
        override fun equals(other: Any?): Boolean =
            other is LocationContent && location == other.location
    }

    class ImageContent(
        val image: Bitmap,
        val file: File?
    ) : MessageContent() {

        override fun equals(other: Any?): Boolean = other is ImageContent &&
            image == other.image &&
            file == other.file
    }

    /**
     * As a data class, FileContent gets a generated hashCode and copy over all six fields, and
     * isDownloading is false unless it is given.
     */
    data class FileContent(
        val file: File?,
        val fileName: String,
        val fileId: String,
        val sizeBytes: Long,
        val fileExtension: String,
        val isDownloading: Boolean = false
    ) : MessageContent() {

        override fun equals(other: Any?): Boolean = other is FileContent &&
            file == other.file &&
            fileName == other.fileName &&
            fileId == other.fileId &&
            sizeBytes == other.sizeBytes &&
            fileExtension == other.fileExtension &&
            isDownloading == other.isDownloading

        override fun toString(): String =
            "File(file=$file, fileName=$fileName, fileId=$fileId, sizeBytes=$sizeBytes, " +
                "fileExtension=$fileExtension, isDownloading=$isDownloading)"
    }
}
