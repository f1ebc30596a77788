/*
 * Declares the fixed catalogue of design toggles, each pairing a stored preference key with a
 * descriptive label and a style resource from the design system module. Only properties is public,
 * so it is the one list the stores iterate. SharedPrefsDesignToggleStore walks it in order to
 * apply enabled styles, and uses each key to read or write the on/off flag. Adding a toggle takes
 * both a private val and an entry in properties, because a val left out of the list is never
 * applied.
 */
package design.toggle

import designsystem.R

object DesignToggles {

    /**
     * Typography toggles, one per text level from Title 2 down to Caption; each label states the
     * size the overlay style is described as using. Every key must stay unique, because the key
     * alone picks the stored flag, and renaming a key leaves any earlier stored value unread.
     */
    private val anotherTitle2Style = DesignToggleProperty("key_another_title_2_style", "Другой стиль Title 2 (16sp)", R.style.DesignSystem_Toggle_Title2)
    private val anotherTitle3Style = DesignToggleProperty("key_another_title_3_style", "Другой стиль Title 3 (14sp)", R.style.DesignSystem_Toggle_Title3)
    private val anotherTitle4Style = DesignToggleProperty("key_another_title_4_style", "Другой стиль Title 4 (12sp)", R.style.DesignSystem_Toggle_Title4)
    private val anotherSubtitleLargeStyle = DesignToggleProperty("key_another_subtitle_large_style", "Другой стиль SubtitleLarge (8sp)", R.style.DesignSystem_Toggle_SubtitleLarge)
    private val anotherSubtitleStyle = DesignToggleProperty("key_another_subtitle_style", "Другой стиль Subtitle (6dp)", R.style.DesignSystem_Toggle_Subtitle)
    private val anotherBodyStyle = DesignToggleProperty("key_another_body_style", "Другой стиль Body (4dp)", R.style.DesignSystem_Toggle_Body)
    private val anotherCaptionStyle = DesignToggleProperty("key_another_caption_style", "Другой стиль Caption (4dp)", R.style.DesignSystem_Toggle_Caption)

    /**
     * Brand color toggles for the base brand color and its 80 and 20 variants; the labels quote
     * the replacement hex values.
     */
    private val anotherBrandColor = DesignToggleProperty("key_another_brand_color", "Другой брендовый цвет #7A52EF", R.style.DesignSystem_Toggle_BrandColor)
    private val anotherBrand80Color = DesignToggleProperty("key_another_brand_80_color", "Другой брендовый (80) цвет #9575F2", R.style.DesignSystem_Toggle_BrandColor80)
    private val anotherBrand20Color = DesignToggleProperty("key_another_brand_20_color", "Другой брендовый (20) цвет #347A52EF", R.style.DesignSystem_Toggle_BrandColor20)

    /**
     * Background color toggles; each label lists a Night/Day pair of values rather than a single
     * color.
     */
    private val anotherPrimaryBackgroundColor = DesignToggleProperty("key_another_primary_background_color", "Другой цвет primary_background Night/Day = #5EC774 / #E1102E", R.style.DesignSystem_Toggle_PrimaryBackgroundColor)
    private val anotherOverlayBackgroundColor = DesignToggleProperty("key_another_overlay_background_color", "Другой цвет overlay_background Night/Day = #6EE387 / #E0102E", R.style.DesignSystem_Toggle_OverlayBackgroundColor)
    private val anotherSecondaryBackgroundColor = DesignToggleProperty("key_another_secondary_background_color", "Другой цвет secondary_background Night/Day = #7EF999 / #BE021D", R.style.DesignSystem_Toggle_SecondaryBackgroundColor)

    /**
     * Separator color toggles for plain and overlay lists, again labelled with Night/Day pairs.
     */
    private val anotherListSeparatorColor = DesignToggleProperty("key_another_list_separator_color", "Другой цвет list_separator_background Night/Day = #6EE387 / #BE021D", R.style.DesignSystem_Toggle_ListSeparatorColor)
    private val anotherListOverlaySeparatorColor = DesignToggleProperty("key_another_list_overlay_separator_color", "Другой цвет list_overlay_separator Night/Day = #6EE387 / #BE021D", R.style.DesignSystem_Toggle_ListOverlaySeparatorColor)

    /**
     * Icon color toggles for the primary and secondary icon tints.
     */
    private val anotherPrimaryIconColor = DesignToggleProperty("key_another_primary_icon_color", "Другой цвет primary_icon Night/Day = #FFFFFF / #000000", R.style.DesignSystem_Toggle_PrimaryIconColor)
    private val anotherSecondaryIconColor = DesignToggleProperty("key_another_secondary_icon_color", "Другой цвет secondary_icon Night/Day = #636363 / #E0E0E0", R.style.DesignSystem_Toggle_SecondaryIconColor)

    /**
     * Text color toggles for the primary, secondary and tertiary text levels.
     */
    private val anotherPrimaryTextColor = DesignToggleProperty("key_another_primary_text_color", "Другой цвет primary_text Night/Day = #593EFF / #00F0FF", R.style.DesignSystem_Toggle_PrimaryTextColor)
    private val anotherSecondaryTextColor = DesignToggleProperty("key_another_secondary_text_color", "Другой цвет secondary_text Night/Day = #7660FF / #00C2CE", R.style.DesignSystem_Toggle_SecondaryTextColor)
    private val anotherTertiaryTextColor = DesignToggleProperty("key_another_tertiary_text_color", "Другой цвет tertiary_text Night/Day = #AC9EFF / #008C95", R.style.DesignSystem_Toggle_TertiaryTextColor)

    /**
     * Shape toggle whose label describes a button corner radius of 0dp.
     */
    private val anotherButtonCornerRadius = DesignToggleProperty("key_another_button_corner_radius", "Другой радиус скругления кнопок 0dp", R.style.DesignSystem_Toggle_ButtonCornerRadius)

    /**
     * Toggle for the header background color.
     */
    private val anotherHeaderColor = DesignToggleProperty("key_another_header_color", "Другой цвет фона шапок #FFD600 ", R.style.DesignSystem_Toggle_HeaderBackgroundColor)

    /**
     * Toggle for the minimum height of list items, labelled with ListItemComponent.
     */
    private val anotherMinHeightListItem = DesignToggleProperty("key_another_min_height_list_item", "Другая минимальная высота ListItemComponent 100dp", R.style.DesignSystem_Toggle_MinHeightListItem)

    /**
     * The order of this list is the order in which applyTheme calls setTheme for enabled entries,
     * so a toggle further down is applied after those above it.
     */
    val properties = listOf(
        anotherTitle2Style,
        anotherTitle3Style,
        anotherTitle4Style,
        anotherSubtitleLargeStyle,
        anotherSubtitleStyle,
        anotherBodyStyle,
        anotherCaptionStyle,

        anotherBrandColor,
        anotherBrand80Color,
        anotherBrand20Color,

        anotherPrimaryBackgroundColor,
        anotherOverlayBackgroundColor,
        anotherSecondaryBackgroundColor,

        anotherListSeparatorColor,
        anotherListOverlaySeparatorColor,

        anotherPrimaryIconColor,
        anotherSecondaryIconColor,

        anotherPrimaryTextColor,
        anotherSecondaryTextColor,
        anotherTertiaryTextColor,

        anotherButtonCornerRadius,

        anotherHeaderColor,

        anotherMinHeightListItem
    )
}
