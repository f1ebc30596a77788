/*
 * Builds the content of information screens about door delivery, outdoor delivery and delivery
 * insurance as lists of view elements. create picks one private builder for each InformationType.
 * Each builder gets day and night image URLs from ImageUrlProvider and assembles a fixed sequence
 * of spacers, text blocks and a divider. It then wraps that list in InformationScreenData with a
 * screen title and a button label that all three screens share. All texts come through the
 * supplied ResourceProvider, and the object keeps no state of its own.
 */
package app.deliveryinfo2

import app.core3.DisplayUtils
import app.core3.ResourceProvider
import app.information.screen.InformationButton
import app.information.screen.InformationScreenData
import app.information.screen.InformationViewElement
import app.information.screen.TextStyle
import app.payment.data.ImageUrlProvider
import app.res.ResourceIdsExtra
import com.zennomex.feature.informationscreen.data.InformationType

object DeliveryInfoFactory {
  fun create(
    type: InformationType,
    resourceUtils: ResourceProvider
  ): InformationScreenData {
    // The when is an expression with no else branch, so adding an InformationType constant will
    // not compile until a builder is mapped here.
    return when (type) {
      InformationType.DELIVERY_TO_DOOR -> deliveryDoorInfo(resourceUtils)
      InformationType.DELIVERY_OUTDOOR -> deliveryOutdoorInfo(resourceUtils)
      InformationType.DELIVERY_INSURANCE -> deliveryInsuranceInfo(resourceUtils)
    }
  }

  /**
   * Builds door-delivery content: an optional image block, a titled section, a divider and a
   * second titled section. With an image the list holds 12 elements; without one it holds 9.
   */
  private fun deliveryDoorInfo(resourceUtils: ResourceProvider): InformationScreenData {
    // The day image decides whether the image block appears at all; the night variant only
    // supplies an alternative URL.
    val image = ImageUrlProvider.getDeliveryImage(ImageUrlProvider.DeliveryImage.DELIVERY_DOOR)
    val imageNight =
      ImageUrlProvider.getDeliveryImage(ImageUrlProvider.DeliveryImage.DELIVERY_DOOR_DARK)

    val elements = mutableListOf<InformationViewElement>()
    // Inside run, url is the day image's url. The block adds a 6 dp spacer, the image and a 10 dp
    // spacer, and it is skipped entirely when getDeliveryImage returns null.
    image?.run {
      elements.add(
        InformationViewElement.SpacerElement(
          heightPx = DisplayUtils.dpToPx(6f)
        )
      )
      // When the dark image is missing, the night URL falls back to the day URL.
      elements.add(
        InformationViewElement.ImageElement(
          imageUrl = url,
          imageUrlNight = imageNight?.url ?: url
        )
      )
      elements.add(
        InformationViewElement.SpacerElement(
          heightPx = DisplayUtils.dpToPx(10f)
        )
      )
    }

    // Without the image block the list starts with this H3 title, so no top spacer comes before
    // it.
    elements.add(
      InformationViewElement.TextElement(
        textType = TextStyle.H3,
        text = resourceUtils.getString(ResourceIdsExtra.deliveryDoorTitle)
      )
    )
    elements.add(
      InformationViewElement.SpacerElement(
        heightPx = DisplayUtils.dpToPx(6f)
      )
    )
    elements.add(
      InformationViewElement.TextElement(
        textType = TextStyle.BODY,
        text = resourceUtils.getString(ResourceIdsExtra.deliveryDoorText)
      )
    )
    elements.add(
      InformationViewElement.SpacerElement(
        heightPx = DisplayUtils.dpToPx(10f)
      )
    )
    // The divider has 10 dp spacers on both sides, the same as in the other two builders.
    elements.add(InformationViewElement.DividerElement)
    elements.add(
      InformationViewElement.SpacerElement(
        heightPx = DisplayUtils.dpToPx(10f)
      )
    )
    elements.add(
      InformationViewElement.TextElement(
        textType = TextStyle.H3,
        text = resourceUtils.getString(ResourceIdsExtra.deliveryDoorSecondTitle)
      )
    )
    elements.add(
      InformationViewElement.SpacerElement(
        heightPx = DisplayUtils.dpToPx(6f)
      )
    )
    elements.add(
      InformationViewElement.TextElement(
        textType = TextStyle.BODY,
        text = resourceUtils.getString(ResourceIdsExtra.deliveryDoorSecondText)
      )
    )

    // The button text comes from the shared informationButtonText resource and is the same on all
    // three screens; only the title and the elements differ.
    return InformationScreenData(
      screenTitle = resourceUtils.getString(ResourceIdsExtra.deliveryDoorScreenTitle),
      button = InformationButton(text = resourceUtils.getString(ResourceIdsExtra.informationButtonText)),
      viewElements = elements
    )
  }

  /**
   * Same layout as deliveryDoorInfo, but with outdoor images and strings: 12 elements with an
   * image, 9 without.
   */
  private fun deliveryOutdoorInfo(resourceUtils: ResourceProvider): InformationScreenData {
    val image = ImageUrlProvider.getDeliveryImage(ImageUrlProvider.DeliveryImage.DELIVERY_OUTDOOR)
    val imageNight =
      ImageUrlProvider.getDeliveryImage(ImageUrlProvider.DeliveryImage.DELIVERY_OUTDOOR_DARK)

    val elements = mutableListOf<InformationViewElement>()
    // Skipped when the outdoor day image is unavailable; a night image on its own never adds an
    // image element.
    image?.run {
      elements.add(
        InformationViewElement.SpacerElement(
          heightPx = DisplayUtils.dpToPx(6f)
        )
      )
      elements.add(
        InformationViewElement.ImageElement(
          imageUrl = url,
          imageUrlNight = imageNight?.url ?: url
        )
      )
      elements.add(
        InformationViewElement.SpacerElement(
          heightPx = DisplayUtils.dpToPx(10f)
        )
      )
    }

    elements.add(
      InformationViewElement.TextElement(
        textType = TextStyle.H3,
        text = resourceUtils.getString(ResourceIdsExtra.deliveryOutdoorTitle)
      )
    )
    elements.add(
      InformationViewElement.SpacerElement(
        heightPx = DisplayUtils.dpToPx(6f)
      )
    )
    elements.add(
      InformationViewElement.TextElement(
        textType = TextStyle.BODY,
        text = resourceUtils.getString(ResourceIdsExtra.deliveryOutdoorText)
      )
    )
    elements.add(
      InformationViewElement.SpacerElement(
        heightPx = DisplayUtils.dpToPx(10f)
      )
    )
    elements.add(InformationViewElement.DividerElement)
    elements.add(
      InformationViewElement.SpacerElement(
        heightPx = DisplayUtils.dpToPx(10f)
      )
    )
    elements.add(
      InformationViewElement.TextElement(
        textType = TextStyle.H3,
        text = resourceUtils.getString(ResourceIdsExtra.deliveryOutdoorSecondTitle)
      )
    )
    elements.add(
      InformationViewElement.SpacerElement(
        heightPx = DisplayUtils.dpToPx(6f)
      )
    )
    elements.add(
      InformationViewElement.TextElement(
        textType = TextStyle.BODY,
        text = resourceUtils.getString(ResourceIdsExtra.deliveryOutdoorSecondText)
      )
    )

    return InformationScreenData(
      screenTitle = resourceUtils.getString(ResourceIdsExtra.deliveryOutdoorScreenTitle),
      button = InformationButton(text = resourceUtils.getString(ResourceIdsExtra.informationButtonText)),
      viewElements = elements
    )
  }

  /**
   * Unlike the other builders, this one has no leading H3 title. After the optional image it opens
   * with a body text, which gives 10 elements with an image and 7 without.
   */
  private fun deliveryInsuranceInfo(resourceUtils: ResourceProvider): InformationScreenData {
    val image =
      ImageUrlProvider.getDeliveryImage(ImageUrlProvider.DeliveryImage.DELIVERY_INSURANCE)
    val imageNight =
      ImageUrlProvider.getDeliveryImage(ImageUrlProvider.DeliveryImage.DELIVERY_INSURANCE_DARK)

    val elements = mutableListOf<InformationViewElement>()
    image?.run {
      elements.add(
        InformationViewElement.SpacerElement(
          heightPx = DisplayUtils.dpToPx(6f)
        )
      )
      elements.add(
        InformationViewElement.ImageElement(
          imageUrl = url,
          imageUrlNight = imageNight?.url ?: url
        )
      )
      elements.add(
        InformationViewElement.SpacerElement(
          heightPx = DisplayUtils.dpToPx(10f)
        )
      )
    }

    // The body is a format resource filled with a second string resource as its argument, not a
    // plain getString lookup.
    elements.add(
      InformationViewElement.TextElement(
        textType = TextStyle.BODY,
        text = resourceUtils.getFormattedString(
          ResourceIdsExtra.deliveryInsuranceText,
          resourceUtils.getString(ResourceIdsExtra.deliveryInsuranceTextArg)
        )
      )
    )
    elements.add(
      InformationViewElement.SpacerElement(
        heightPx = DisplayUtils.dpToPx(10f)
      )
    )
    elements.add(InformationViewElement.DividerElement)
    elements.add(
      InformationViewElement.SpacerElement(
        heightPx = DisplayUtils.dpToPx(10f)
      )
    )
    elements.add(
      InformationViewElement.TextElement(
        textType = TextStyle.H3,
        text = resourceUtils.getString(ResourceIdsExtra.deliveryInsuranceSecondTitle)
      )
    )
    elements.add(
      InformationViewElement.SpacerElement(
        heightPx = DisplayUtils.dpToPx(6f)
      )
    )
    elements.add(
      InformationViewElement.TextElement(
        textType = TextStyle.BODY,
        text = resourceUtils.getString(ResourceIdsExtra.deliveryInsuranceSecondText)
      )
    )

    // The screen title uses the insurance resource, while the button label is still the shared
    // one.
    return InformationScreenData(
      screenTitle = resourceUtils.getString(ResourceIdsExtra.deliveryInsuranceScreenTitle),
      button = InformationButton(text = resourceUtils.getString(ResourceIdsExtra.informationButtonText)),
      viewElements = elements
    )
  }
}
