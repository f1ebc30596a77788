/*
 * Shows the tip reason cards of a RatingTipReasonsListItem and relays each card check to the
 * adapter's shared listener. It also tracks its own checked tags so it can tell the caller whether
 * any is selected. While attached it holds one subscription to the hint gate, which ends in
 * playing the card hint animation. The adapter calls onViewAttached and onViewDetached to start
 * and drop that subscription.
 */
package app.rating7

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zennomex.designsystem.selectioncards.SelectionCardsComponent
import app.gate.SignalGate
import java.util.concurrent.TimeUnit
import logging.Logger
import rating.list.ListItem as RatingListItem
import rating.list.RatingTipReasonsListItem
import app.rx.subscribeByComplete

internal class RatingReasonsViewHolder(
    view: View,
    private val itemClickListener: RatingListAdapter.ItemClickListener,
    private val onCheckedRatingReasonClickListener: (Boolean) -> Unit,
    private val hintAnimationTriggerEventBus: SignalGate
) : RecyclerView.ViewHolder(view) {

    /**
     * Tags checked since the last bind, cleared on every bind.
     */
    private val selectedTags = mutableSetOf<String>()

    /**
     * The getter recasts itemView on each access and fails if the layout root is not a
     * SelectionCardsComponent.
     */
    private val selectionCards get() = itemView as SelectionCardsComponent
    private var hintDisposable: io.reactivex.disposables.Disposable? = null

    private fun onTagChecked(tag: Any, isChecked: Boolean) {
        if (isChecked) {
            selectedTags.add(tag.asTag())
        } else { 
            selectedTags.remove(tag.asTag())
        }

        itemClickListener.onReasonChecked(tag.asTag(), isChecked)
        // For example, checking "a" passes true, and then unchecking "a" with nothing else checked
        // passes false.
        onCheckedRatingReasonClickListener(!selectedTags.isEmpty())
    }

    fun bind(item: RatingListItem) {
        val tagsItem = item as RatingTipReasonsListItem

        // Only this holder's tags are reset here; the adapter's selectedReasons keeps earlier
        // tags.
        selectedTags.clear()
        selectionCards.setItems(tagsItem.ratingReasonCards)
        selectionCards.setOnCheckedChangeListener { tag, isChecked -> onTagChecked(tag, isChecked) }
    }

    /**
     * Throws ClassCastException if a card tag is not a String.
     */
    private fun Any.asTag(): String = this as String

    fun onViewAttached() {
        // Any earlier subscription is passed to h before the new one replaces it.
        hintDisposable?.h()

        // Waits on the gate's awaitCompletion, applies e with DELAY_HINT_MILLIS, observes on the
        // main thread, then plays the hint animation. Errors go to Logger.e.
        hintDisposable = hintAnimationTriggerEventBus.awaitCompletion()
            .e(DELAY_HINT_MILLIS, TimeUnit.MILLISECONDS)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeByComplete(
                { selectionCards.playHintAnimation() },
                Logger::e
            )
    }
    
    fun onViewDetached() {
        hintDisposable?.h()
        // Cleared so the next attach starts with no subscription.
        hintDisposable = null
    }

    companion object {
        private const val DELAY_HINT_MILLIS = 300L
    }
}
