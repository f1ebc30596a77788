/*
 * Builds the item list for a rating section: either a fixed tips-reason layout, or a title,
 * optional stars, a rating subtitle and the reasons for the chosen rating. buildRatingSection
 * returns a Single because horizontal reasons may load icons through the image loader. The reason
 * items are produced first, then merged into the full list by the companion's buildRatingItems,
 * which calls back into the factory instance for strings and rating texts. buildSimpleRatingList
 * builds the same head synchronously with no reasons. A current rating of 0 means nothing is
 * chosen, so no subtitle, reasons or comment item are added.
 */
package app.rating6

import android.graphics.Bitmap
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import icons.TipsReasonIcons
import app.images.picasso.ImageLoader
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import feature.rating.Orientation
import ratinglist.RatingListItem
import rating.list.RatingReasonListItem
import rating.list.RatingSomethingElseListItem
import rating.list.RatingStarsListItem
import rating.list.RatingSurveySubtitleListItem
import rating.list.RatingTipReasonsListItem
import rating.list.RatingTitleListItem
import app.res.ResourceIds
import app.res.ResourceIdsExtra
import app.core3.ResourceProvider
import app.ui.selectioncard.SelectionCardItemModel as SelectionCardItem

class RatingItemsFactory(
  private val resourceUtils: ResourceProvider,
  private val imageManager: ImageLoader
) {
  companion object {
    private val ratingTitleResId = ResourceIdsExtra.ratingTitle
    private val tipsTitleResId = ResourceIdsExtra.tipsTitle

    /**
     * Order is fixed: title (the default rating title when null), stars if visible, subtitle only
     * when the stars are visible and a rating is chosen, then reasons and the comment item only
     * for a nonzero rating. For example, rating 0 with stars visible yields just the title and the
     * stars.
     */
    private fun buildRatingItems(
      title: String?,
      factory: RatingItemsFactory,
      isRatingBarVisible: Boolean,
      preselectedRating: Int?,
      currentRating: Int,
      listOrientation: Orientation,
      comment: String?,
      ratingReasonList: List<RatingListItem>
    ): MutableList<RatingListItem> {
      val listItems = mutableListOf<RatingListItem>()
      listItems.add(RatingTitleListItem(title ?: factory.resourceUtils.getString2(ratingTitleResId)))
      if (isRatingBarVisible) listItems.add(RatingStarsListItem(preselectedRating = preselectedRating))
      if (isRatingBarVisible && currentRating != 0) {
        // The second argument is true for every orientation other than vertical.
        listItems.add(RatingSurveySubtitleListItem(factory.getRatingText(currentRating), !listOrientation.isVertical))
      }
      if (currentRating != 0) {
        listItems.addAll(ratingReasonList)
        listItems.add(RatingSomethingElseListItem(comment))
      }
      return listItems
    }

    /**
     * All horizontal reason cards go into one tip-reasons row, so the result always has exactly
     * one element.
     */
    private fun wrapSelectionCards(selectionCardItems: MutableList<SelectionCardItem>): List<RatingListItem> {
      return listOf(RatingTipReasonsListItem(items = selectionCardItems))
    }

    // Loads the reason icon when there is one; falls back to a card without an icon
    private fun toReasonCard(
      factory: RatingItemsFactory,
      reason: OrderFinishEntity.RatingReason
    ): SingleSource<SelectionCardItem> {
      // Without an imageUrl the Maybe is empty, so defaultIfEmpty supplies the card without an
      // icon. The default card is built eagerly even when a bitmap arrives. An error from load is
      // not caught here and reaches the caller's Single.
      return (reason
        .imageUrl
        ?.let { factory.imageManager.load(it) }
        ?: Maybe.empty())
        .map { bitmap -> createBitmapReasonCard(factory, reason, bitmap) }
        .defaultIfEmpty(factory.createReasonCard(reason))
    }

    private fun createRatingList(listItems: List<RatingListItem>) = Region(listItems)

    private fun createBitmapReasonCard(
      factory: RatingItemsFactory,
      reason: OrderFinishEntity.RatingReason,
      bitmap: Bitmap
    ): SelectionCardItem {
      return factory.createReasonCard(reason, bitmap)
    }
  }

  /**
   * Read once at construction and indexed by rating minus one, so rating 1 reads index 0.
   */
  private val ratingTexts: Array<String> = resourceUtils.getStringArray2(ResourceIds.ratingTexts)

  /**
   * Seven fixed tips reasons, each string resource id paired with its icon; mapOf keeps insertion
   * order, so the cards appear in this order.
   */
  private val reasonIconMap = mapOf(
    ResourceIdsExtra.tipsReason1 to TipsReasonIcons.tipsReasonIcon1,
    ResourceIdsExtra.tipsReason2 to TipsReasonIcons.tipsReasonIcon2,
    ResourceIdsExtra.tipsReason3 to TipsReasonIcons.tipsReasonIcon3,
    ResourceIdsExtra.tipsReason4 to TipsReasonIcons.tipsReasonIcon4,
    ResourceIdsExtra.tipsReason5 to TipsReasonIcons.tipsReasonIcon5,
    ResourceIdsExtra.tipsReason6 to TipsReasonIcons.tipsReasonIcon6,
    ResourceIdsExtra.tipsReason7 to TipsReasonIcons.tipsReasonIcon7
  )

  private fun buildReasonsForOrientation(
    currentRating: Int,
    allRatingReasons: Map<Int, List<OrderFinishEntity.RatingReason>>,
    listOrientation: Orientation
  ): Single<List<RatingListItem>> {
    // Only VERTICAL gives plain reason rows; any other orientation builds icon cards
    // asynchronously.
    return when (listOrientation) {
      Orientation.VERTICAL -> buildVerticalReasons(currentRating, allRatingReasons)
      else -> buildHorizontalReasons(currentRating, allRatingReasons)
    }
  }

  /**
   * The tips layout ignores rating and reasons: a title (the default tips title when null), one
   * row of seven unselected cards, then the comment item.
   */
  private fun buildTipsItems(title: String?, comment: String? = null): List<RatingListItem> {
    val listItems = mutableListOf<RatingListItem>()
    listItems.add(RatingTitleListItem(title ?: resourceUtils.getString2(tipsTitleResId)))
    listItems.add(
      RatingTipReasonsListItem(
        items = reasonIconMap
          .entries
          .map { entry ->
            val text = resourceUtils.getString2(entry.key)
            // The resolved text fills both text fields, and the card carries the mapped icon
            // rather than a bitmap.
            SelectionCardItem(text, text, null, entry.value, isSelected = false)
          }
      )
    )
    listItems.add(RatingSomethingElseListItem(comment))
    return listItems
  }

  /**
   * For example, rating 3 reads ratingTexts[2]; rating 0 gives an empty string.
   */
  private fun getRatingText(currentRating: Int): String = if (currentRating != 0) ratingTexts[currentRating - 1] else ""

  private fun <T : Any> T.toSingle(): Single<T> = Single.just(this)

  private fun buildHorizontalReasons(
    currentRating: Int,
    allRatingReasons: Map<Int, List<OrderFinishEntity.RatingReason>>
  ): Single<List<RatingListItem>> {
    // A rating with no entry in the map gives an empty list. Otherwise concatMapSingle keeps the
    // reasons' order, finishing each icon load before starting the next.
    return allRatingReasons
      .get(currentRating)
      ?.let { reasons -> Observable.fromIterable(reasons) }
      ?.concatMapSingle { reason -> toReasonCard(this, reason) }
      ?.toList()
      ?.map { selectionCardItems -> wrapSelectionCards(selectionCardItems) }
      ?: listOf<RatingListItem>().toSingle()
  }

  private fun createReasonCard(
    reason: OrderFinishEntity.RatingReason,
    iconBitmap: Bitmap? = null
  ): SelectionCardItem {
    // The label fills both text fields, and the bitmap stays null when no icon was loaded.
    return SelectionCardItem(reason.label, reason.label, null, bitmap = iconBitmap, isSelected = false)
  }

  private fun buildVerticalReasons(
    currentRating: Int,
    allRatingReasons: Map<Int, List<OrderFinishEntity.RatingReason>>
  ): Single<List<RatingListItem>> {
    // A missing key becomes an empty list; these rows need no loading, so the Single is already
    // complete.
    return allRatingReasons[currentRating]
      .orEmpty()
      .map { RatingReasonListItem(it) }
      .toSingle()
  }

  /**
   * isTipsReasons takes precedence over every other argument; otherwise reasons are built only for
   * a nonzero rating, and the list is assembled once they are ready.
   */
  fun buildRatingSection(
    title: String?,
    comment: String?,
    allRatingReasons: Map<Int, List<OrderFinishEntity.RatingReason>>,
    currentRating: Int,
    isRatingBarVisible: Boolean,
    listOrientation: Orientation,
    preselectedRating: Int?,
    isTipsReasons: Boolean
  ): Single<Region> {
    return if (isTipsReasons) {
      Region(buildTipsItems(title, comment)).toSingle()
    } else {
      val reasonsSingle = if (currentRating != 0) {
        buildReasonsForOrientation(
          currentRating = currentRating,
          allRatingReasons = allRatingReasons,
          listOrientation = listOrientation
        )
      } else {
        listOf<RatingListItem>().toSingle()
      }

      reasonsSingle
        .map { ratingReasonList ->
          buildRatingItems(
            title,
            this,
            isRatingBarVisible,
            preselectedRating,
            currentRating,
            listOrientation,
            comment,
            ratingReasonList
          )
        }
        .map { listItems -> createRatingList(listItems) }
    }
  }

  /**
   * A synchronous head with no reasons, subtitle or comment item; with isTipsReasons set, it
   * builds the tips layout without a comment.
   */
  fun buildSimpleRatingList(
    title: String?,
    isRatingBarVisible: Boolean,
    preselectedRating: Int?,
    isTipsReasons: Boolean
  ): Region {
    return if (isTipsReasons) {
      Region(buildTipsItems(title))
    } else {
      val listItems = mutableListOf<RatingListItem>()
      listItems.add(RatingTitleListItem(title ?: resourceUtils.getString2(ratingTitleResId)))
      if (isRatingBarVisible) listItems.add(RatingStarsListItem(preselectedRating = preselectedRating))
      Region(listItems)
    }
  }
}
