/*
 * Turns a trip rating, the reasons for each rating and the list orientation into the ordered items
 * of the rating screen, wrapped in RatingListModel. buildRatingItems is the reactive path. It
 * first builds the reason items for the current rating: plain rows for vertical orientation,
 * otherwise one card strip whose images are loaded in order. It then places the title, stars,
 * subtitle, those reasons and a comment item around them. buildRatingBarOnly is the synchronous
 * path without reasons. The tips flag in either entry point switches to a fixed set of seven tip
 * reason cards instead.
 */
package app.auth.di2

import app.core.resources.ResourceProvider
import app.image.ImageLoader
import app.ui.selectioncard.SelectionCardItemModel
import android.graphics.Bitmap
import icons.RatingIcons
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import rating.list.ListItem
import rating.list.RatingReasonListItem
import rating.list.RatingSomethingElseListItem
import rating.list.RatingStarsListItem
import rating.list.RatingSurveySubtitleListItem
import rating.list.RatingTipReasonsListItem
import rating.list.RatingTitleListItem
import rating.state.Orientation
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import app.res.ResourceIds as ResourceArrays
import res.StringRes
import io.reactivex.SingleSource

/**
 * Строит список ui-элементов для экрана оценки поездки.
 *
 * В зависимости от выставленной оценки в список попадают заголовок, звёзды рейтинга, подсказка к оценке
 * и причины оценки; для страницы с чаевыми строятся карточки причин чаевых ([buildTipsItems]).
 */
class RatingItemsBuilder(
    private val resourceUtils: ResourceProvider,
    private val imageManager: ImageLoader
) {

    // Подписи к оценкам, по одной на каждую звезду
    private val ratingLabels: Array<String> = resourceUtils.getStringArray(ResourceArrays.ratingTexts)

    // Причины чаевых и их иконки
    private val reasonIconResIds = mapOf(
        StringRes.firstTipReason to RatingIcons.firstTipReason,
        StringRes.secondTipReason to RatingIcons.secondTipReason,
        StringRes.thirdTipReason to RatingIcons.thirdTipReason,
        StringRes.fourthTipReason to RatingIcons.fourthTipReason,
        StringRes.fifthTipReason to RatingIcons.fifthTipReason,
        StringRes.sixthTipReason to RatingIcons.sixthTipReason,
        StringRes.seventhTipReason to RatingIcons.seventhTipReason
    )

    /**
     * Returns a Single so that image loading for horizontal reasons can finish before the list is
     * put together. With currentRating 0 no reasons are built, and the result holds only the title
     * and, if visible, the stars. The comment argument ends up as the text of the trailing
     * RatingSomethingElseListItem.
     */
    fun buildRatingItems(
        title: String?,
        comment: String?,
        allRatingReasons: Map<Int, List<OrderFinishEntity.RatingReason>>,
        currentRating: Int,
        isRatingBarVisible: Boolean,
        listOrientation: Orientation,
        preselectedRating: Int?,
        isTipsReasons: Boolean
    ): Single<RatingListModel> {

        // The tips page ignores ratings, reasons and orientation; only the title and comment are
        // used.
        if (isTipsReasons) {
            return justSingle(RatingListModel(items = buildTipsItems(title, comment)))
        }

        // Rating 0 means no star is chosen yet, so the reasons lookup is skipped;
        // buildRatingContent would drop the reasons for 0 anyway.
        val getOrBuildReasons = if (currentRating != 0) {
            buildReasons(currentRating, allRatingReasons, listOrientation)
        } else {
            justSingle(emptyList<ListItem>())
        }

        return getOrBuildReasons.map {
            buildRatingContent(
                title,
                isRatingBarVisible,
                preselectedRating,
                currentRating,
                listOrientation,
                comment,
                ratingReasonList = it
            )
        }.map { ratingListItems -> RatingListModel(items = ratingListItems) }
    }

    /**
     * Synchronous counterpart without reasons: gives the title, falling back to the rating title
     * resource, and the stars with preselectedRating when visible. In tips mode the comment item
     * gets a null comment.
     */
    fun buildRatingBarOnly(
        title: String?,
        isRatingBarVisible: Boolean,
        preselectedRating: Int?,
        isTipsReasons: Boolean,
    ): RatingListModel {
        if (isTipsReasons) {
            return RatingListModel(items = buildTipsItems(cardTitle = title))
        }

        val ratingListItems = mutableListOf<ListItem>()
        ratingListItems.add(RatingTitleListItem(title = title ?: resourceUtils.getString(ratingTitleRes)))
        if (isRatingBarVisible) {
            ratingListItems.add(RatingStarsListItem(selectedRating = preselectedRating))
        }
        return RatingListModel(ratingListItems)
    }

    /**
     * Adds items in a fixed order: title, stars, rating subtitle, reasons, then the comment item.
     * rating is only what the stars show as selected, while currentRating drives the subtitle and
     * reasons. For currentRating 4 with visible stars the list is title, stars, the fourth label,
     * the reasons for 4 and the comment item.
     */
    private fun buildRatingContent(
        cardTitle: String?,
        isRatingBarVisible: Boolean,
        rating: Int?,
        currentRating: Int,
        orientation: Orientation,
        sendFormButtonText: String?,
        ratingReasonList: List<ListItem>
    ): List<ListItem> {
        // In the title chain below, add returns true, so the elvis branch runs only when cardTitle
        // is null and never adds a second title.
        val ratingListItems = mutableListOf<ListItem>()

        // 1. Заголовок экрана с рейтингом
        cardTitle
            ?.let { ratingListItems.add(RatingTitleListItem(title = cardTitle)) }
            ?: ratingListItems.add(RatingTitleListItem(title = resourceUtils.getString(ratingTitleRes)))

        // 2. Рейтинг в звёздочках
        if (isRatingBarVisible) {
            ratingListItems.add(RatingStarsListItem(selectedRating = rating))
        }

        // 3. Подсказка над звёздами рейтинга в зависимости от выставленной звезды
        if (isRatingBarVisible) {
            // The subtitle appears only once a star is chosen, and it is centered unless the
            // orientation is vertical.
            if (currentRating != 0) {
                ratingListItems.add(
                    RatingSurveySubtitleListItem(
                        subtitle = getRatingLabel(currentRating),
                        isCentered = !orientation.isVertical()
                    )
                )
            }
        }

        // Reasons and the comment item appear only after a rating is set; with 0 they are dropped
        // even if a non-empty list was passed.
        if (currentRating != 0) {
            ratingListItems.addAll(ratingReasonList)
            ratingListItems.add(RatingSomethingElseListItem(comment = sendFormButtonText))
        }
        return ratingListItems
    }

    /**
     * Labels are indexed from zero while ratings start at one, so rating 5 reads ratingLabels[4].
     * Rating 0 gives an empty label, though the caller above passes only non-zero ratings.
     */
    private fun getRatingLabel(rating: Int): String {
        return if (rating == 0) "" else ratingLabels[rating - 1]
    }

    private fun <T> justSingle(value: T): Single<T> {
        return Single.just(value)
    }

    /**
     * Produces one RatingReasonListItem per reason for the rating; a rating with no map entry
     * yields an empty list.
     */
    private fun buildVerticalReasons(
        currentRating: Int,
        ratingReasons: Map<Int, List<OrderFinishEntity.RatingReason>>,
    ): Single<List<ListItem>> {
        return justSingle(
            ratingReasons[currentRating]
                ?.map { RatingReasonListItem(reason = it) }
                .orEmpty()
        )
    }

    private fun buildHorizontalReasons(
        currentRating: Int,
        ratingReasons: Map<Int, List<OrderFinishEntity.RatingReason>>,
    ): Single<List<ListItem>> {
        // concatMapSingle handles reasons one at a time and keeps their order, so card positions
        // match the source list. All cards are then wrapped into a single list item. A rating
        // without a map entry yields an empty list rather than an empty card strip.
        return ratingReasons[currentRating]?.let { reasons ->
            Observable.fromIterable(reasons)
                .concatMapSingle(::buildReasonItem)
                .toList()
                .map(::wrapSelectionCards)
        } ?: justSingle(emptyList())
    }

    /**
     * Loads the image only when imageUrl is non-null. If the Maybe completes without a bitmap,
     * toSingle supplies a card without an icon, so an empty load still produces a card.
     */
    private fun buildReasonItem(reason: OrderFinishEntity.RatingReason): SingleSource<SelectionCardItemModel> {
        return (reason.imageUrl?.let { imageManager.load(it) } ?: Maybe.empty())
            .map { buildReasonViewModel(reason, it) }
            .toSingle(buildReasonViewModel(reason))
    }

    private fun wrapSelectionCards(selectionCardItems: List<SelectionCardItemModel>): List<ListItem> {
        return listOf(RatingTipReasonsListItem(ratingReasonCards = selectionCardItems))
    }

    /**
     * Cards start unselected and use the reason label as both tag and title.
     */
    private fun buildReasonViewModel(reason: OrderFinishEntity.RatingReason, iconBitmap: Bitmap? = null) =
        SelectionCardItemModel(
            tag = reason.label,
            title = reason.label,
            subtitle = null,
            iconBitmap = iconBitmap,
            isSelected = false
        )

    /**
     * Only VERTICAL selects plain rows; every other Orientation value takes the horizontal card
     * path.
     */
    private fun buildReasons(
        currentRating: Int,
        ratingReasons: Map<Int, List<OrderFinishEntity.RatingReason>>,
        orientation: Orientation
    ) = when (orientation) {
        Orientation.VERTICAL -> buildVerticalReasons(currentRating, ratingReasons)
        else -> buildHorizontalReasons(currentRating, ratingReasons)
    }


    // БЛОК ПО СТРОЕНИЮ UI-ЭЛЕМЕНТОВ ДЛЯ ЧАЕВЫХ /////
    private fun buildTipsItems(
        cardTitle: String?,
        sendFormButtonText: String? = null
    ): List<ListItem> {
        val tipsItems = mutableListOf<ListItem>()

        // Заголовок списка с чаевыми
        tipsItems.add(RatingTitleListItem(title = cardTitle ?: resourceUtils.getString(tipsTitleRes)))

        // mapOf keeps insertion order, so the seven tip cards appear in the order declared in
        // reasonIconResIds. Each label is resolved from its string resource and reused as the tag.
        val labeledTips = reasonIconResIds
            .entries
            .map {
                val label = resourceUtils.getString(it.key)
                SelectionCardItemModel(
                    tag = label,
                    title = label,
                    subtitle = null,
                    icon = it.value,
                    isSelected = false
                )
            }

        // Список с чаевыми
        tipsItems.add(RatingTipReasonsListItem(ratingReasonCards = labeledTips))

        // Элемент «Что-то ещё» с текстом комментария
        tipsItems.add(RatingSomethingElseListItem(comment = sendFormButtonText))
        return tipsItems
    }

    /**
     * Resource ids for the default titles used when the caller gives none.
     */
    private companion object {
        private val ratingTitleRes: Int = StringRes.ratingTitle
        private val tipsTitleRes: Int = StringRes.tipsTitle
    }
}
