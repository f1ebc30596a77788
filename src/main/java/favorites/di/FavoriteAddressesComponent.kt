/*
 * Dagger component that injects a favourite-addresses fragment, an activity and a bottom-sheet
 * fragment. Its factory builds it from one FavoriteAddressesDependencies instance.
 */
package favorites.di

import address.favorites.FavoriteAddressesFragment
import com.zennomex.feature.address.favorites.presentation.FenneTraActivity
import dagger.Component
import alrivio.screen.FavoriteAddressFragment

@Component(dependencies = [FavoriteAddressesDependencies::class])
interface FavoriteAddressesComponent {

    fun injectFragment(fragment: FavoriteAddressesFragment)

    fun injectActivity(activity: FenneTraActivity)

    fun injectBottomSheet(fragment: FavoriteAddressFragment)

    @Component.Factory
    interface Factory {
        // Dagger's generated factory rejects a null argument.
        fun create(dependencies: FavoriteAddressesDependencies): FavoriteAddressesComponent
    }
}
