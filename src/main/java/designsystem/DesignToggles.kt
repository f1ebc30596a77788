/*
 * Defines the fixed set of design overrides that can be switched on one by one outside production
 * builds. Each DesignToggleProperty pairs a SharedPreferences key, a human-readable label naming
 * the value it swaps in, and a style resource. SharedPrefsDesignToggleStore.applyTheme passes that
 * style resource to setTheme when the toggle is on. Only the public all list is visible outside,
 * so a property reaches the store's applyTheme loop only when it is listed there.
 */
package designsystem

object DesignToggles {

    /**
     * Typography overrides follow. Each label gives the size in parentheses, the style resource
     * carries the alternate text appearance, and the key is the name the stored on/off flag is
     * read and written under.
     */
    private val anotherTitle2Style = DesignToggleProperty(
        key = "key_another_title_2_style",
        description = "Другой стиль Title 2 (16sp)",
        style = R.style.Design_Toggle_Title2_Another_Style,
    )

    private val anotherTitle3Style = DesignToggleProperty(
        key = "key_another_title_3_style",
        description = "Другой стиль Title 3 (14sp)",
        style = R.style.Design_Toggle_Title3_Another_Style,
    )

    private val anotherTitle4Style = DesignToggleProperty(
        key = "key_another_title_4_style",
        description = "Другой стиль Title 4 (12sp)",
        style = R.style.Design_Toggle_Title4_Another_Style,
    )

    /**
     * Keys must stay distinct across all properties, since two properties with the same key would
     * read and write one shared flag.
     */
    private val anotherSubtitleLargeStyle = DesignToggleProperty(
        key = "key_another_subtitle_large_style",
        description = "Другой стиль SubtitleLarge (8sp)",
        style = R.style.Design_Toggle_SubtitleLarge_Another_Style,
    )

    private val anotherSubtitleStyle = DesignToggleProperty(
        key = "key_another_subtitle_style",
        description = "Другой стиль Subtitle (6dp)",
        style = R.style.Design_Toggle_Subtitle_Another_Style
    )

    private val anotherBodyStyle = DesignToggleProperty(
        key = "key_another_body_style",
        description = "Другой стиль Body (4dp)",
        style = R.style.Design_Toggle_Body_Another_Style
    )

    /**
     * Caption shows the same 4dp size in its label as Body but has its own key and style, so the
     * two switch independently.
     */
    private val anotherCaptionStyle = DesignToggleProperty(
        key = "key_another_caption_style",
        description = "Другой стиль Caption (4dp)",
        style = R.style.Design_Toggle_Caption_Another_Style
    )

    /**
     * Brand color overrides record the hex value in the label, and the 80 and 20 variants are
     * separate toggles, so each can be turned on without the others.
     */
    private val anotherBrandColor = DesignToggleProperty(
        key = "key_another_brand_color",
        description = "Другой брендовый цвет #7A52EF",
        style = R.style.Design_Toggle_Brand_Another_Color
    )

    private val anotherBrand80Color = DesignToggleProperty(
        key = "key_another_brand_80_color",
        description = "Другой брендовый (80) цвет #9575F2",
        style = R.style.Design_Toggle_Brand_80_Another_Color
    )

    private val anotherBrand20Color = DesignToggleProperty(
        key = "key_another_brand_20_color",
        description = "Другой брендовый (20) цвет #347A52EF",
        style = R.style.Design_Toggle_Brand_20_Another_Color
    )

    /**
     * Background and separator overrides give two values in the label, with the Night value listed
     * first and the Day value second.
     */
    private val anotherPrimaryBackgroundColor = DesignToggleProperty(
        key = "key_another_primary_background_color",
        description = "Другой цвет primary_background Night/Day = #5EC774 / #E1102E",
        style = R.style.Design_Toggle_Primary_Background_Another_Color
    )

    private val anotherOverlayBackgroundColor = DesignToggleProperty(
        key = "key_another_overlay_background_color",
        description = "Другой цвет overlay_background Night/Day = #6EE387 / #E0102E",
        style = R.style.Design_Toggle_Overlay_Background_Another_Color
    )

    private val anotherSecondaryBackgroundColor = DesignToggleProperty(
        key = "key_another_secondary_background_color",
        description = "Другой цвет secondary_background Night/Day = #7EF999 / #BE021D",
        style = R.style.Design_Toggle_Secondary_Background_Another_Color
    )

    private val anotherListSeparatorColor = DesignToggleProperty(
        key = "key_another_list_separator_color",
        description = "Другой цвет list_separator_background Night/Day = #6EE387 / #BE021D",
        style = R.style.Design_Toggle_List_Separator_Another_Color
    )

    private val anotherListOverlaySeparatorColor = DesignToggleProperty(
        key = "key_another_list_overlay_separator_color",
        description = "Другой цвет list_overlay_separator Night/Day = #6EE387 / #BE021D",
        style = R.style.Design_Toggle_List_Overlay_Separator_Another_Color
    )

    /**
     * Icon and text color overrides use the same Night/Day label order as the background entries.
     */
    private val anotherPrimaryIconColor = DesignToggleProperty(
        key = "key_another_primary_icon_color",
        description = "Другой цвет primary_icon Night/Day = #FFFFFF / #000000",
        style = R.style.Design_Toggle_Primary_Icon_Another_Color
    )

    private val anotherSecondaryIconColor = DesignToggleProperty(
        key = "key_another_secondary_icon_color",
        description = "Другой цвет secondary_icon Night/Day = #636363 / #E0E0E0",
        style = R.style.Design_Toggle_Secondary_Icon_Another_Color
    )

    private val anotherPrimaryTextColor = DesignToggleProperty(
        key = "key_another_primary_text_color",
        description = "Другой цвет primary_text Night/Day = #593EFF / #00F0FF",
        style = R.style.Design_Toggle_Primary_Text_Another_Color
    )

    private val anotherSecondaryTextColor = DesignToggleProperty(
        key = "key_another_secondary_text_color",
        description = "Другой цвет secondary_text Night/Day = #7660FF / #00C2CE",
        style = R.style.Design_Toggle_Secondary_Text_Another_Color
    )

    private val anotherTertiaryTextColor = DesignToggleProperty(
        key = "key_another_tertiary_text_color",
        description = "Другой цвет tertiary_text Night/Day = #AC9EFF / #008C95",
        style = R.style.Design_Toggle_Tertiary_Text_Another_Color
    )

    /**
     * The remaining entries cover the button corner radius, the header background color and the
     * minimum height of list items, each stated in its label.
     */
    private val anotherButtonCornerRadius = DesignToggleProperty(
        key = "key_another_button_corner_radius",
        description = "Другой радиус скругления кнопок 0dp",
        style = R.style.Design_Toggle_Button_Corner_Radius_Another
    )

    private val anotherHeaderColor = DesignToggleProperty(
        key = "key_another_header_color",
        description = "Другой цвет фона шапок #FFD600 ",
        style = R.style.Design_Toggle_Header_Another_Color
    )

    private val anotherMinHeightListItem = DesignToggleProperty(
        key = "key_another_min_height_list_item",
        description = "Другая минимальная высота ListItemComponent 100dp",
        style = R.style.Design_Toggle_Min_Height_List_Item_Another
    )

    /**
     * applyTheme iterates this list in order and calls setTheme for each enabled entry, so the
     * position here decides which enabled style is applied last. If an entry is removed, its
     * stored flag stays in preferences but applyTheme no longer applies it.
     */
    val all = listOf(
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
