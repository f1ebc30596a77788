/*
 * Converts a list of information view elements into content items, one for one and in the same
 * order. An image element takes its dark or light image address from the dark-theme preference. A
 * text element becomes the item that matches its TextStyle.
 */
package app.content

import app.information.screen.InformationViewElement
import app.information.screen.TextStyle
import app.settings.AppPreferences

internal class ContentMapper(private val appPrefs: AppPreferences) {

    private fun mapEntity(entity: InformationViewElement) = when (entity) {
        is InformationViewElement.ImageElement -> when {
            // The preference is read for each image on every map call, so a theme change affects
            // only lists mapped afterwards.
            appPrefs.isDarkThemeEnabled -> ContentItem.ImageItem(entity.imageUrlDark)
            else -> ContentItem.ImageItem(entity.imageUrl)
        }
        InformationViewElement.DividerElement -> ContentItem.DividerItem()
        is InformationViewElement.SpacerElement -> ContentItem.SpaceItem(entity.height)
        is InformationViewElement.TextElement -> when (entity.style) {
            TextStyle.BODY -> ContentItem.BodyTextItem(entity.text)
            TextStyle.CAPTION -> ContentItem.CaptionTextItem(entity.text)
            TextStyle.H1 -> ContentItem.Header1Item(entity.text)
            TextStyle.H2 -> ContentItem.Header2Item(entity.text)
            TextStyle.H3 -> ContentItem.Header3Item(entity.text)
            TextStyle.H4 -> ContentItem.Header4Item(entity.text)
            TextStyle.SUBTITLE -> ContentItem.SubtitleItem(entity.text)
            TextStyle.SUBTITLE_LARGE -> ContentItem.SubtitleLargeItem(entity.text)
            TextStyle.SUBTITLE_X_LARGE -> ContentItem.SubtitleXLargeItem(entity.text)
        }
    }

    fun map(entities: List<InformationViewElement>): List<ContentItem> =
            entities.map { mapEntity(it) }
}
