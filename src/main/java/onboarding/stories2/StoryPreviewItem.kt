/*
 * Data for one story preview in the onboarding stories list. The custom toString lists every field
 * under the label OnboardingStoryPreviewViewItem.
 */
package onboarding.stories2

data class StoryPreviewItem(
    val storyId: Int,
    val title: String,
    val imageUrl: String,
    val backgroundColor: Int,
    val backgroundColorDark: Int,
    val isWatched: Boolean,
) {
    override fun toString() = "OnboardingStoryPreviewViewItem(" +
        "storyId=$storyId, " +
        "title=$title, " +
        "imageUrl=$imageUrl, " +
        "backgroundColor=$backgroundColor, " +
        "backgroundColorDark=$backgroundColorDark, " +
        "isWatched=$isWatched)"
}
