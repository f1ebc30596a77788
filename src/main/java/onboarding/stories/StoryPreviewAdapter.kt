/*
 * Shows story previews as tiles: each loads its image with Picasso, tints its background for the
 * current theme and dims once watched. A tap passes the story id to the click callback. Item count
 * and binding both read the previews list, indexed by adapter position.
 */
package onboarding.stories

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.core.view.inflateLayout
import app.core.view.tint
import app.settings.AppPreferences
import com.zennomex.R
import com.squareup.picasso.Picasso
import onboarding.stories2.StoryPreviewItem

/** Адаптер превью историй */
internal class StoryPreviewAdapter(
    private val picasso: Picasso,
    private val previewClickListener: (storyId: Int) -> Unit,
    private val appPrefs: AppPreferences
) : RecyclerView.Adapter<StoryPreviewAdapter.StoryPreviewViewHolder>() {

    private val previews = mutableListOf<StoryPreviewItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoryPreviewViewHolder {
        return StoryPreviewViewHolder(parent.inflateLayout(R.layout.item_onboarding_story_preview))
    }

    override fun onBindViewHolder(holder: StoryPreviewViewHolder, position: Int) {
        holder.bind(previews[position])
    }

    override fun getItemCount() = previews.size

    inner class StoryPreviewViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {

        private val container = view as ConstraintLayout
        private val titleView: TextView = view.findViewById(R.id.item_onboarding_story_preview_title)
        private val imageView: ImageView = view.findViewById(R.id.item_onboarding_story_preview_image)

        /**
         * Stays null until the first bind, so a tap on an unbound tile is ignored.
         */
        private var previewId: Int? = null

        init {
            // Clips children to the background outline, so the image follows the tile's shape.
            container.clipToOutline = true
            container.setOnClickListener {
                previewId?.let { previewClickListener(it) }
            }
        }

        fun bind(preview: StoryPreviewItem) {
            previewId = preview.storyId
            // The tag holds the id as a string, for example 42 becomes "42".
            itemView.tag = preview.storyId.toString()
            titleView.text = preview.title
            picasso.load(preview.imageUrl).into(imageView)
            // Read on every bind, so tiles bound after a theme switch use the matching color.
            val colorRequired = if (appPrefs.isDarkThemeEnabled) {
                preview.backgroundColorDark
            } else {
                preview.backgroundColor
            }
            // With no background drawable, the safe call leaves the background null.
            container.background =
                    container.background?.tint(colorRequired)
            // Watched tiles draw at 60% opacity, unwatched ones fully opaque.
            container.alpha = if (preview.isWatched) 0.6f else 1f
        }
    }
}
