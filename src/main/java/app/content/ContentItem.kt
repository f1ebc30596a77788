/*
 * Models the items of a content screen as a closed set of subclasses, each holding its own payload
 * (an image address, a spacer height or a text) and reporting a fixed integer style from the
 * companion constants. ContentMapper builds these items, and code that lays out a list can switch
 * on style to pick a layout for each item.
 */
package app.content

sealed class ContentItem {
    /**
     * Every subclass returns its own constant, and the values 0 to 11 are all distinct, so a style
     * value maps to exactly one subclass.
     */
    abstract val style: Int

    internal companion object {
        const val STYLE_IMAGE = 0
        const val STYLE_DIVIDER = 1
        const val STYLE_SPACE = 2
        const val STYLE_H1 = 3
        const val STYLE_H2 = 4
        const val STYLE_H3 = 5
        const val STYLE_H4 = 6
        const val STYLE_TEXT = 7
        const val STYLE_CAPTION = 8
        const val STYLE_SUB = 9
        const val STYLE_SUB_LARGE = 10
        const val STYLE_SUB_X_LARGE = 11
    }

    class ImageItem(val imageUrl: String) : ContentItem() {
        override val style: Int get() = STYLE_IMAGE
    }

    /**
     * Holds no state, so any two instances are interchangeable.
     */
    class DividerItem : ContentItem() {
        override val style: Int get() = STYLE_DIVIDER
    }

    /**
     * The height is stored as given, with no range check here.
     */
    class SpaceItem(val height: Int) : ContentItem() {
        override val style: Int get() = STYLE_SPACE
    }

    class Header1Item(val text: String) : ContentItem() {
        override val style: Int get() = STYLE_H1
    }

    class Header2Item(val text: String) : ContentItem() {
        override val style: Int get() = STYLE_H2
    }

    class Header3Item(val text: String) : ContentItem() {
        override val style: Int get() = STYLE_H3
    }

    class Header4Item(val text: String) : ContentItem() {
        override val style: Int get() = STYLE_H4
    }

    class BodyTextItem(val text: String) : ContentItem() {
        override val style: Int get() = STYLE_TEXT
    }

    class CaptionTextItem(val text: String) : ContentItem() {
        override val style: Int get() = STYLE_CAPTION
    }

    class SubtitleItem(val text: String) : ContentItem() {
        override val style: Int get() = STYLE_SUB
    }

    class SubtitleLargeItem(val text: String) : ContentItem() {
        override val style: Int get() = STYLE_SUB_LARGE
    }

    class SubtitleXLargeItem(val text: String) : ContentItem() {
        override val style: Int get() = STYLE_SUB_X_LARGE
    }
}
