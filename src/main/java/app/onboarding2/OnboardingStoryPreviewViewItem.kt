package app.onboarding2

/**
 * Display data for one onboarding story preview, with light and dark background colours.
 */
data class OnboardingStoryPreviewViewItem(val storyId: Int, val title: String, val imageUrl: String, val backgroundColor: Int, val backgroundColorDark: Int, val isWatched: Boolean)
