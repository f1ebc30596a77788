/*
 * Shows a rating item's reason cards in a selection-cards view and tracks which tags the user has
 * checked. bind loads the cards and routes every check change through onTagChecked. That method
 * updates the local set, forwards the change to the tag listener and reports whether any tag is
 * still selected. A separate hint animation waits for a ready signal and can be cancelled through
 * the stored disposable.
 */
package rating.list2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.provider.SignalSource
import com.zennomex.designsystem.selectioncards.SelectionCardsComponent
import java.util.concurrent.TimeUnit
import io.reactivex.disposables.Disposable
import logging.Logger
import rating.list.ListItem
import rating.list.RatingTipReasonsListItem
import rx.subscribeCompletable
import io.reactivex.android.schedulers.AndroidSchedulers as MainThreadSchedulers

class RatingReasonsViewHolder(
    view: View,
    private val itemClickListener: RatingListAdapter.RatingTagListener,
    private val onCheckedRatingReasonClickListener: (Boolean) -> Unit,
    private val hintAnimationTriggerEventBus: SignalSource,
) : RecyclerView.ViewHolder(view) {

    private val selectionCards: SelectionCardsComponent
        get() = itemView as SelectionCardsComponent

    private val selectedTags = mutableSetOf<String>()

    private var hintAnimationDisposable: Disposable? = null

    fun bind(ratingListItem: ListItem) {
        // Any other item type throws ClassCastException here.
        ratingListItem as RatingTipReasonsListItem
        // Cleared because holders are reused, so tags from a previously bound item must not count.
        selectedTags.clear()
        selectionCards.setItems(ratingListItem.ratingReasonCards)
        selectionCards.onCheckedChangeListener = { tag, selected ->
            onTagChecked(tag.asTag(), selected)
        }

    }

    fun scheduleHintAnimation() {
        // Disposing first keeps at most one pending animation per holder.
        hintAnimationDisposable?.dispose()
        // The animation plays 300 ms after the ready signal, on the main thread.
        hintAnimationDisposable = hintAnimationTriggerEventBus
            .awaitReady()
            .delay(300, TimeUnit.MILLISECONDS)
            .observeOn(MainThreadSchedulers.mainThread())
            .subscribeCompletable(
                onComplete = { triggerHintAnimation() },
                onError = { Logger.e(it) }
            )
    }

    fun cancelHintAnimation() {
        hintAnimationDisposable?.dispose()
        hintAnimationDisposable = null
    }

    private fun triggerHintAnimation() {
        selectionCards.playHintAnimation()
    }

    private fun onTagChecked(tag: String, selected: Boolean) {
        if (selected) {
            selectedTags.add(tag)
        } else {
            selectedTags.remove(tag)
        }
        itemClickListener.onTagChecked(tag, selected)
        // Passes true while at least one tag stays checked; checking and then unchecking the same
        // tag passes false.
        onCheckedRatingReasonClickListener(selectedTags.isNotEmpty())
    }

    /**
     * Throws ClassCastException when a card's tag is not a String.
     */
    private fun Any.asTag(): String = this as String

    companion object

}
