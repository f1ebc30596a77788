/*
 * Declares a Dagger component that takes everything it provides from FavoritesDependencies. It is
 * created only through its Factory and injects members into one activity and two fragment types.
 */
package app.favorites.di

import com.zennomex.feature.address.favorites.presentation.FenneTraActivity
import app.injection.members.FavoriteAddressFragment
import dagger.Component
import favorites.presentation.FavoriteAddressesFragment

@Component(dependencies = [
    FavoritesDependencies::class
])
internal interface FavoritesComponent {

    fun injectFragment(fragment: FavoriteAddressFragment)

    fun injectActivity(activity: FenneTraActivity)

    fun injectSheetFragment(fragment: FavoriteAddressesFragment)

    @Component.Factory
    interface Factory {

        fun create(
                dependencies: FavoritesDependencies
        ): FavoritesComponent
    }
}
