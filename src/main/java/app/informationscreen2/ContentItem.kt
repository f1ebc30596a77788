/*
 * Defines the closed set of display items for an information screen. Each item carries a fixed
 * integer kind plus its own payload (URL, height or text), and the mapper builds them from view
 * elements.
 */
package app.informationscreen2

sealed class ContentItem(
    open val kind: Int,
) {
    /**
     * Kind codes run from 0 to 11 with no gaps or repeats, and each subclass below passes exactly
     * one of them, so a kind identifies its subclass.
     */
    companion object {
        const val KIND_IMAGE = 0
        const val KIND_DIVIDER = 1
        const val KIND_SPACER = 2
        const val KIND_TITLE_HEADING1 = 3
        const val KIND_TITLE_HEADING2 = 4
        const val KIND_TITLE_HEADING3 = 5
        const val KIND_TITLE_HEADING4 = 6
        const val KIND_BODY = 7
        const val KIND_CAPTION = 8
        const val KIND_SUBTITLE = 9
        const val KIND_SUBTITLE_LARGE = 10
        const val KIND_SUBTITLE_X_LARGE = 11
    }

    class ImageItem(val imageUrl: String) : ContentItem(KIND_IMAGE)

    class DividerItem() : ContentItem(KIND_DIVIDER)

    /**
     * The height is stored as given; no unit or range is applied here.
     */
    class SpacerItem(val height: Int) : ContentItem(KIND_SPACER)

    class Heading1Item(val text: String) : ContentItem(KIND_TITLE_HEADING1)

    class Heading2Item(val text: String) : ContentItem(KIND_TITLE_HEADING2)

    class Heading3Item(val text: String) : ContentItem(KIND_TITLE_HEADING3)

    class Heading4Item(val text: String) : ContentItem(KIND_TITLE_HEADING4)

    class BodyTextItem(val text: String) : ContentItem(KIND_BODY)

    class CaptionTextItem(val text: String) : ContentItem(KIND_CAPTION)

    class SubtitleItem(val text: String) : ContentItem(KIND_SUBTITLE)

    class SubtitleLargeItem(val text: String) : ContentItem(KIND_SUBTITLE_LARGE)

    class SubtitleXLargeItem(val text: String) : ContentItem(KIND_SUBTITLE_X_LARGE)
}
