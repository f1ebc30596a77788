/*
 * Renders a file attachment in chat, showing its name, a subtitle built from the extension and
 * formatted size, and an icon with a circular progress indicator. The icon and indicator reflect
 * the download state. The colour setters tint the icon, the spinner and both text views. They work
 * independently of bind and can be called before or after it.
 */
package chat.messages

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import app.chat2.ChatItem
import app.ui.util.setUniformScale
import app.ui.util.setVisible
import com.zennomex.R
import com.zennomex.designsystem.progressbar.CircleProgressBarComponent
import format.bytes.ByteSizeFormatter
import java.util.Locale
import views.setTextOrHide

/**
 * Хранит данные message файла
 */
internal class FileMessageHolder(
    private val itemView: View
) {
    private val loadingProgress: CircleProgressBarComponent = itemView.findViewById(R.id.file_loading_progress)
    private val iconView: ImageView = itemView.findViewById(R.id.file_message_icon)
    private val titleView: TextView = itemView.findViewById(R.id.file_message_title)
    private val subtitleView: TextView = itemView.findViewById(R.id.file_message_subtitle)

    fun setIconColor(@ColorInt color: Int) {
        iconView.setColorFilter(color)
    }

    fun setProgressColor(@ColorInt color: Int) {
        // SRC_ATOP keeps the spinner drawable's shape and paints it in the given colour.
        loadingProgress.indeterminateDrawable.colorFilter =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP)
    }

    fun setTextColor(@ColorInt color: Int) {
        titleView.setTextColor(color)
        subtitleView.setTextColor(color)
    }

    fun bind(data: ChatItem.MessageData.File) {
        titleView.text = data.name
        // Empty parts are dropped before joining. For example, extension "pdf" with formatted size
        // S gives "PDF • S", while an empty extension leaves only S.
        subtitleView.setTextOrHide(listOf(
                data.fileExtension.uppercase(Locale.ROOT),
                ByteSizeFormatter.formatBytes(data.sizeBytes)
        ).filter {
            it.isNotEmpty()
        }.joinToString(" • "))

        // Downloading is checked before downloaded. During a download, the download icon shrinks
        // to 0.6 scale inside the visible progress ring. A finished file shows the PDF icon, and
        // any other state shows the download icon at full size with no progress.
        when {
            data.isDownloading -> {
                loadingProgress.setVisible(true)
                iconView.setImageResource(R.drawable.ic_download)
                iconView.setUniformScale(FILE_ICON_SCALE_DOWNLOAD)
            }
            data.isDownloaded -> {
                loadingProgress.setVisible(false)
                iconView.setImageResource(R.drawable.ic_pdf_24)
                iconView.setUniformScale(1f)
            }
            else -> {
                loadingProgress.setVisible(false)
                iconView.setImageResource(R.drawable.ic_download)
                iconView.setUniformScale(1f)
            }
        }
    }

    private companion object {
        private const val FILE_ICON_SCALE_DOWNLOAD = 0.6f
    }
}
