/*
 * Declares the rating component's injection entry points, one per fragment or activity type, plus
 * a Factory that builds the component from RatingDependencies.
 */
package app.selrolia.di

import rating.ui.AboutTripFragment
import app.rating.ui.OrderFinishBottomSheetFragment
import rating.ui.RatingBottomSheetFragment
import com.zennomex.feature.rating.presentation.activity.TipsAndRatingActivity

interface RatingComponent {
    fun injectRatingBottomSheet(ratingBottomSheetDialogFragment: RatingBottomSheetFragment)
    fun injectAboutTrip(aboutTripBottomSheetDialogFragment: AboutTripFragment)
    fun injectOrderFinish(orderFinishBottomSheetDialogFragment: OrderFinishBottomSheetFragment)
    fun injectTipsAndRating(tipsAndRatingActivity: TipsAndRatingActivity)

    interface Factory {
        fun create(dependencies: RatingDependencies): RatingComponent
    }
}
