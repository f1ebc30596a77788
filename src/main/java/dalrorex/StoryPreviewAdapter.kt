/*
 * Adapter that lists story previews. Each preview is a clipped card with a title, an image loaded
 * with Picasso and a background tinted with the story's light or dark color. A tap on a card
 * passes the bound story id to the callback given at construction. Watched stories are drawn at
 * reduced opacity.
 */
package dalrorex

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.R
import com.squareup.picasso.Picasso
import app.ui.util.inflateViewAttached
import app.ui.util.tintDrawable
import app.onboarding2.OnboardingStoryPreviewViewItem
import app.settings.AppPreferences

class StoryPreviewAdapter(
    private val picasso: Picasso,
    private val previewClickListener: (selectedIndex: Int) -> Unit,
    private val appPrefs: AppPreferences
) : RecyclerView.Adapter<StoryPreviewAdapter.PreviewViewHolder>() {

    /**
     * Backs both getItemCount and onBindViewHolder, and adapter positions index straight into it.
     */
    private val previews = mutableListOf<OnboardingStoryPreviewViewItem>()

    override fun onBindViewHolder(holder: PreviewViewHolder, position: Int) {
        holder.bind(previews[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewViewHolder {
        return PreviewViewHolder(
            parent.inflateViewAttached(
                layoutId = R.layout.item_onboarding_story_preview
            )
        )
    }

    override fun getItemCount(): Int {
        return previews.size
    }


    inner class PreviewViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The layout root must be a ConstraintLayout. Clipping to its outline keeps the content
         * inside the card shape.
         */
        private val container:ConstraintLayout = view.let {layout->
            (layout as ConstraintLayout).also {
                it.clipToOutline = true
                // currentStoryId stays null until the first bind, so a tap before then is ignored.
                it.setOnClickListener { currentStoryId?.let(previewClickListener::invoke) }
            }
        }
        private val titleView: TextView = view.findViewById(R.id.item_onboarding_story_preview_title)
        private val imageView: ImageView = view.findViewById(R.id.item_onboarding_story_preview_image)
        private var currentStoryId: Int? = null

        fun bind(preview: OnboardingStoryPreviewViewItem) {
            currentStoryId = preview.storyId
            // Tags the card with the story id as text.
            itemView.tag = currentStoryId.toString()
            titleView.text = preview.title
            picasso
                .load(preview.imageUrl)
                .into(imageView)

            container.apply {
                // The theme flag is read on every bind, so a theme change only shows once the card
                // is bound again.
                val containerBgRes = if (appPrefs.isDarkThemeEnabled) {
                    preview.backgroundColorDark
                } else {
                    preview.backgroundColor
                }
                val wrapedBackground = background
                // Tint the existing background with the theme-specific color
                background = wrapedBackground?.run {
                    return@run tintDrawable(color = containerBgRes)
                }
                // Watched stories are drawn at 60% opacity.
                alpha = if (preview.isWatched) 0.6f else 1.0f
            }
        }

    }

}
