/*
 * Copies each @State field of OrderFinishedPresenterImpl into a Bundle and back, one fixed string
 * key per field. save and restore must use the same key for each field, or a restored value is
 * lost. All reads and writes go through a single InjectionHelper with an empty bundler map.
 */
package com.zennomex.presentation.orderfinished.feedback.presenter

import android.os.Bundle
import app.rating2.RatingTab
import com.zennomex.domain.entity.bellatro.PriceDetailEntity
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import java.util.HashMap

class `OrderFinishedPresenterImpl$$StateSaver`<T : OrderFinishedPresenterImpl> : Injector.Object<T>() {
    override fun save(target: T, state: Bundle) {
        HELPER.apply {
            putString(state, "Comment", target.comment)
            putSerializable(state, "CurrentScene", target.currentScene)
            putParcelable(state, "FeedbackData", target.feedbackData)
            putInt(state, "FeedbackSentRating", target.feedbackSentRating)
            putBoolean(state, "FeedbackSentSuccessfully", target.feedbackSentSuccessfully)
            putParcelable(state, "BellaTro", target.priceDetail)
            putIntegerArrayList(
                state,
                "SelectedOrderRatingReasonsPositions",
                target.selectedOrderRatingReasonsPositions
            )
            putInt(state, "SelectedRating", target.selectedRating)
            putInt(state, "SelectedTipsAmountPosition", target.selectedTipsAmountPosition)
            putBoolean(state, "SupportRequired", target.supportRequired)
        }
    }

    override fun restore(target: T, state: Bundle) {
        HELPER.apply {
            target.comment = getString(state, "Comment")
            // The cast is non-null, so the bundle must hold this key; a missing scene throws
            // instead of falling back to INFO.
            target.currentScene = getSerializable(state, "CurrentScene") as RatingTab
            // A missing entry restores null, and start then rebuilds the feedback data.
            target.feedbackData = getParcelable(state, "FeedbackData") as FeedbackData?
            target.feedbackSentRating = getInt(state, "FeedbackSentRating")
            target.feedbackSentSuccessfully = getBoolean(state, "FeedbackSentSuccessfully")
            target.priceDetail =
                getParcelable(state, "BellaTro") as PriceDetailEntity?
            target.selectedOrderRatingReasonsPositions = getIntegerArrayList(
                state,
                "SelectedOrderRatingReasonsPositions"
            )!!
            target.selectedRating = getInt(state, "SelectedRating")
            target.selectedTipsAmountPosition = getInt(state, "SelectedTipsAmountPosition")
            target.supportRequired = getBoolean(state, "SupportRequired")
        }
    }

    companion object {
        /**
         * Empty, so no field has a custom Bundler; every field uses the helper's typed put and get
         * methods.
         */
        private val BUNDLERS: Map<String, Bundler<*>> = HashMap()
        private val HELPER = InjectionHelper(
            "com.zennomex.presentation.orderfinished.feedback.presenter.OrderFinishedPresenterImpl\$\$StateSaver",
            BUNDLERS
        )
    }
}
