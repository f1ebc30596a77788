/*
 * Turns a list of view elements into display items, one per element and in the same order,
 * choosing the light or dark image URL from the current theme preference.
 */
package app.informationscreen2

import app.infoscreen.TextStyle
import app.infoscreen.ViewElement
import app.settings.AppPreferences

class ContentItemMapper(private val appPrefs: AppPreferences) {
    private fun toItem(entity: ViewElement): ContentItem? {
        // The theme flag is read on each call, so items mapped before a theme change keep the old
        // URL until the list is mapped again.
        return when (entity) {
            is ViewElement.ImageElement -> ContentItem.ImageItem(
                imageUrl = if (appPrefs.isDarkThemeEnabled) entity.imageUrlDark else entity.imageUrl
            )

            ViewElement.DividerElement -> ContentItem.DividerItem()

            is ViewElement.SpaceElement -> ContentItem.SpacerItem(
                height = entity.height
            )

            is ViewElement.TextElement -> when (entity.style) {
                // Each text style maps to its own item type with the text unchanged; for example,
                // a BODY element with text "Hi" becomes BodyTextItem("Hi").
                TextStyle.H1 -> ContentItem.Heading1Item(entity.text)
                TextStyle.H2 -> ContentItem.Heading2Item(entity.text)
                TextStyle.H3 -> ContentItem.Heading3Item(entity.text)
                TextStyle.H4 -> ContentItem.Heading4Item(entity.text)
                TextStyle.BODY -> ContentItem.BodyTextItem(entity.text)
                TextStyle.CAPTION -> ContentItem.CaptionTextItem(entity.text)
                TextStyle.SUBTITLE -> ContentItem.SubtitleItem(entity.text)
                TextStyle.SUBTITLE_LARGE -> ContentItem.SubtitleLargeItem(entity.text)
                TextStyle.SUBTITLE_X_LARGE -> ContentItem.SubtitleXLargeItem(entity.text)
            }
        }
    }

    fun mapEntities(entities: List<ViewElement>): List<ContentItem> {
        return entities.mapNotNull { toItem(it) }
    }
}
