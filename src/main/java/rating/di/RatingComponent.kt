/*
 * Dagger component that fills the injected fields of three rating fragments and the
 * tips-and-rating activity. It declares no modules, so every binding must come from
 * RatingDependencies, which its factory takes as the one required input.
 */
package rating.di

import com.zennomex.feature.rating.presentation.activity.TipsAndRatingActivity
import dagger.Component
import feature.rating.comment.AboutTripFragment
import feature.rating.comment.OrderFinishTipsFragment
import feature.rating.comment.RatingBottomSheetFragment

@Component(
    dependencies = [
        RatingDependencies::class
    ]
)
interface RatingComponent {

    fun injectRatingBottomSheet(ratingBottomSheetDialogFragment: RatingBottomSheetFragment)
    fun injectAboutTripBottomSheet(aboutTripBottomSheetDialogFragment: AboutTripFragment)
    fun injectOrderFinishBottomSheet(orderFinishBottomSheetDialogFragment: OrderFinishTipsFragment)
    fun injectTipsAndRatingActivity(tipsAndRatingActivity: TipsAndRatingActivity)

    @Component.Factory
    interface Factory {
        fun create(
            dependencies: RatingDependencies
        ): RatingComponent
    }
}
