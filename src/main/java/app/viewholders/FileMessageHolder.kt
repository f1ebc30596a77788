/*
 * Shows a file attachment in a chat message: a title, a subtitle built from file type and size,
 * and an icon whose image, scale and spinner depend on download state. The views are looked up
 * once, in the constructor. bind fills in the content, while the three color setters are separate
 * calls that restyle the icon, spinner and text apart from bind.
 */
package app.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import app.chat.list.ChatMessageViewModel
import app.core.view.setUniformScale
import app.core.view.setVisibleState
import app.format.FileSizeFormatter
import com.zennomex.R
import com.zennomex.designsystem.progressbar.CircleProgressBarComponent
import java.util.Locale
import views.setTextOrHide

internal class FileMessageHolder(private val itemView: View) {

    private val loadingProgress: CircleProgressBarComponent =
        itemView.findViewById(R.id.file_loading_progress)
    private val icon: ImageView = itemView.findViewById(R.id.file_message_icon)
    private val title: TextView = itemView.findViewById(R.id.file_message_title)
    private val subtitle: TextView = itemView.findViewById(R.id.file_message_subtitle)

    fun bind(data: ChatMessageViewModel.Data.LocationContent) {
        title.setText(data.title)
        // Upper-cases the type with Locale.ROOT so the result does not depend on the device
        // language, drops empty parts and joins the rest with a bullet. Type "pdf" with a
        // formatted size of "2 MB" gives "PDF • 2 MB", and an empty type leaves just "2 MB".
        subtitle.setTextOrHide(
            listOf(
                data.type.uppercase(Locale.ROOT),
                FileSizeFormatter.formatSize(data.size)
            ).filter { it.isNotEmpty() }
                .joinToString(" \u2022 ")
        )

        // Every branch sets spinner visibility, icon and scale, so a reused view never keeps the
        // previous file's state. The download icon shrinks to 0.6 only while the spinner shows.
        if (data.isDownloading) {
            loadingProgress.setVisibleState(true)
            icon.setImageResource(R.drawable.ic_download)
            icon.setUniformScale(0.6f)
        } else {
            if (data.isPdf) {
                loadingProgress.setVisibleState(false)
                icon.setImageResource(R.drawable.ic_pdf_24)
                icon.setUniformScale(1f)
            } else {
                loadingProgress.setVisibleState(false)
                icon.setImageResource(R.drawable.ic_download)
                icon.setUniformScale(1f)
            }
        }
    }

    fun setIconColor(@ColorInt color: Int) {
        icon.setColorFilter(color)
    }

    fun setProgressColor(@ColorInt color: Int) {
        // SRC_ATOP tints the spinner's indeterminate drawable with the color and keeps the
        // drawable's own shape.
        loadingProgress.indeterminateDrawable.colorFilter =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP)
    }

    fun setTextColor(@ColorInt color: Int) {
        title.setTextColor(color)
        subtitle.setTextColor(color)
    }
}
