package app.auth.di2

import rating.list.ListItem

/**
 * The rows of the rating sheet's list, in display order, as RatingItemsBuilder builds them.
 */
data class RatingListModel(val items: List<ListItem>)
