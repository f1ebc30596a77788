/*
 * Builds the content of an information screen for one InformationType: a title, a close button and
 * a vertical list of ViewElements made of an optional image, headings, body text, spacers and a
 * divider. Only itemsFor is public; it picks one of three private builders. Each builder asks
 * ImageUrlBuilder for a light and a dark image URL, resolves its texts through the
 * ResourceProvider it is given and converts its spacings with dpToPx. The object keeps no state,
 * so each call builds a new list and reads every string again.
 */
package app.information.ui

import com.zennomex.feature.informationscreen.data.InformationType
import app.information.screen.InformationButton
import app.infoscreen.InformationScreenData
import app.infoscreen.TextStyle
import app.infoscreen.ViewElement
import app.requests.ImageUrlBuilder
import app.core.resources.ResourceProvider
import app.core.resources.dpToPx
import strings.R

object InformationItemsFactory {

    /**
     * Result: optional image block, the summary, a divider, then the "how to check" heading with
     * its body, and a close button.
     */
    private fun buildInsuranceItems(resourceUtils: ResourceProvider): InformationScreenData {
        val imageUrlWrapper = ImageUrlBuilder.deliveryImageUrl(ImageUrlBuilder.DeliveryImage.DELIVERY_INSURANCE)
        val darkImageUrlWrapper = ImageUrlBuilder.deliveryImageUrl(ImageUrlBuilder.DeliveryImage.DELIVERY_INSURANCE_DARK)
        val items = mutableListOf<ViewElement>()

        // The image block is added only when the light URL exists. If it is missing, the list
        // starts with text and any dark URL is ignored. Example: a light URL with a null dark URL
        // gives ImageElement(lightUrl, lightUrl), with 6dp of space above and 10dp below.
        imageUrlWrapper?.let {
            items.add(ViewElement.SpaceElement(dpToPx(6f)))
            // Falls back to the light URL so the dark theme still shows an image when no dark
            // variant is returned.
            items.add(ViewElement.ImageElement(imageUrlWrapper.url, darkImageUrlWrapper?.url ?: it.url))
            items.add(ViewElement.SpaceElement(dpToPx(10f)))
        }

        // The summary is a format string whose argument is the city name in the genitive case.
        items.add(
            ViewElement.TextElement(
                TextStyle.BODY,
                resourceUtils.getFormattedString(
                    R.string.information_screen_delivery_insurance_insurance_summary,
                    resourceUtils.getString(R.string.city_name_in_genitive)
                )
            )
        )

        // The divider gets 10dp of space on each side, which separates the summary from the "how
        // to check" section.
        items.add(ViewElement.SpaceElement(dpToPx(10f)))
        items.add(ViewElement.DividerElement)
        items.add(ViewElement.SpaceElement(dpToPx(10f)))

        items.add(
            ViewElement.TextElement(
                TextStyle.H3,
                resourceUtils.getString(R.string.information_screen_delivery_insurance_how_to_check_title)
            )
        )

        items.add(ViewElement.SpaceElement(dpToPx(6f)))

        items.add(
            ViewElement.TextElement(
                TextStyle.BODY,
                resourceUtils.getString(R.string.information_screen_delivery_insurance_how_to_check_message)
            )
        )

        return InformationScreenData(
            title = resourceUtils.getString(R.string.delivery_insurance_title),
            button = InformationButton(resourceUtils.getString(R.string.information_screen_close_button_title)),
            viewElements = items
        )
    }

    /**
     * Follows the same layout as buildDoorItems: optional image, an "open" heading with its body,
     * a divider, then a "close" heading with its body. Only the image keys and string resources
     * differ.
     */
    private fun buildOutdoorItems(resourceUtils: ResourceProvider): InformationScreenData {
        val imageUrlWrapper = ImageUrlBuilder.deliveryImageUrl(ImageUrlBuilder.DeliveryImage.DELIVERY_OUTDOOR)
        val darkImageUrlWrapper = ImageUrlBuilder.deliveryImageUrl(ImageUrlBuilder.DeliveryImage.DELIVERY_OUTDOOR_DARK)
        val items = mutableListOf<ViewElement>()

        imageUrlWrapper?.let {
            items.add(ViewElement.SpaceElement(dpToPx(6f)))
            items.add(ViewElement.ImageElement(imageUrlWrapper.url, darkImageUrlWrapper?.url ?: it.url))
            items.add(ViewElement.SpaceElement(dpToPx(10f)))
        }

        items.add(
            ViewElement.TextElement(
                TextStyle.H3,
                resourceUtils.getString(R.string.information_screen_delivery_outdoor_open_title)
            )
        )
        // There is 6dp between each heading and its body; the space around the divider below is
        // larger.
        items.add(ViewElement.SpaceElement(dpToPx(6f)))
        items.add(
            ViewElement.TextElement(
                TextStyle.BODY,
                resourceUtils.getString(R.string.information_screen_delivery_outdoor_open_body)
            )
        )
        items.add(ViewElement.SpaceElement(dpToPx(10f)))
        items.add(ViewElement.DividerElement)
        items.add(ViewElement.SpaceElement(dpToPx(10f)))

        items.add(
            ViewElement.TextElement(
                TextStyle.H3,
                resourceUtils.getString(R.string.information_screen_delivery_outdoor_close_title)
            )
        )
        items.add(ViewElement.SpaceElement(dpToPx(6f)))
        items.add(
            ViewElement.TextElement(
                TextStyle.BODY,
                resourceUtils.getString(R.string.information_screen_delivery_outdoor_close_body)
            )
        )

        return InformationScreenData(
            title = resourceUtils.getString(R.string.information_screen_delivery_outdoor_title),
            button = InformationButton(resourceUtils.getString(R.string.information_screen_close_button_title)),
            viewElements = items
        )
    }

    /**
     * Door variant. It uses the DELIVERY_DOOR images and the door "open" and "closed" strings.
     */
    private fun buildDoorItems(resourceUtils: ResourceProvider): InformationScreenData {
        val imageUrlWrapper = ImageUrlBuilder.deliveryImageUrl(ImageUrlBuilder.DeliveryImage.DELIVERY_DOOR)
        val darkImageUrlWrapper = ImageUrlBuilder.deliveryImageUrl(ImageUrlBuilder.DeliveryImage.DELIVERY_DOOR_DARK)
        val items = mutableListOf<ViewElement>()

        imageUrlWrapper?.let {
            items.add(ViewElement.SpaceElement(dpToPx(6f)))
            items.add(ViewElement.ImageElement(imageUrlWrapper.url, darkImageUrlWrapper?.url ?: it.url))
            items.add(ViewElement.SpaceElement(dpToPx(10f)))
        }

        items.add(
            ViewElement.TextElement(
                TextStyle.H3,
                resourceUtils.getString(R.string.information_screen_delivery_door_open_title)
            )
        )
        items.add(ViewElement.SpaceElement(dpToPx(6f)))
        items.add(
            ViewElement.TextElement(
                TextStyle.BODY,
                resourceUtils.getString(R.string.information_screen_delivery_door_open_body)
            )
        )
        items.add(ViewElement.SpaceElement(dpToPx(10f)))
        items.add(ViewElement.DividerElement)
        items.add(ViewElement.SpaceElement(dpToPx(10f)))

        items.add(
            ViewElement.TextElement(
                TextStyle.H3,
                resourceUtils.getString(R.string.information_screen_delivery_door_closed_title)
            )
        )
        items.add(ViewElement.SpaceElement(dpToPx(6f)))
        items.add(
            ViewElement.TextElement(
                TextStyle.BODY,
                resourceUtils.getString(R.string.information_screen_delivery_door_closed_body)
            )
        )

        return InformationScreenData(
            title = resourceUtils.getString(R.string.information_screen_delivery_door_title),
            button = InformationButton(resourceUtils.getString(R.string.information_screen_close_button_title)),
            viewElements = items
        )
    }

    /**
     * Returns InformationScreenData. The when is used as an expression without an else, so it must
     * cover every InformationType value, and a new value will not compile until it gets a branch
     * here.
     */
    fun itemsFor(type: InformationType, resourceUtils: ResourceProvider) =
        when (type) {
            InformationType.DELIVERY_TO_DOOR -> buildDoorItems(resourceUtils)
            InformationType.DELIVERY_OUTDOOR -> buildOutdoorItems(resourceUtils)
            InformationType.DELIVERY_INSURANCE -> buildInsuranceItems(resourceUtils)
        }

}
