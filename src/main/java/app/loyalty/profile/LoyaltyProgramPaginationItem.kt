/*
 * Holds one loyalty level's status, emoji image URL and optional progress value.
 */
package app.loyalty.profile

import app.loyalty.ui.LevelStatus

data class LoyaltyProgramPaginationItem(
    val levelStatus: LevelStatus,
    val levelEmojiUrl: String,
    val progress: Float?
)
