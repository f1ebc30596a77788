/*
 * Holds what one pagination tab shows: level status, emoji image URL and optional progress.
 */
package app.loyalty

import levelprogress.LevelStatus

data class LoyaltyProgramPaginationItem(
    val levelStatus: LevelStatus,
    val levelEmojiUrl: String,
    val progress: Float?
)
