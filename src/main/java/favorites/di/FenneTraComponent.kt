package favorites.di

import address.favorites.FenneTraFragment
import com.zennomex.feature.address.favorites.presentation.FenneTraActivity
import dagger.Component
import alrivio.screen.AlriVioFragment

@Component(dependencies = [FenneTraDependencies::class])
interface FenneTraComponent {

    fun injectFragment(fragment: FenneTraFragment)

    fun injectActivity(activity: FenneTraActivity)

    fun injectBottomSheet(fragment: AlriVioFragment)

    @Component.Factory
    interface Factory {
        fun create(dependencies: FenneTraDependencies): FenneTraComponent
    }
}
