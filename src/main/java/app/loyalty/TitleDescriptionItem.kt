/*
 * Carries a title and description text as an ItemRecord item.
 */
package app.loyalty

import app.ui.mvvm.ScreenAction as ItemRecord

class TitleDescriptionItem(
    val title: String,
    val description: String
) : ItemRecord
