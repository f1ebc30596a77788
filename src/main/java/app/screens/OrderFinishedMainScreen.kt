/*
 * A navigation screen that shows OrderFinishedFragment for the given order data and ignores the
 * factory. Screens with equal data compare equal.
 */
package app.screens

import androidx.fragment.app.FragmentFactory
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import orderfinished.OrderFinishedFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen

data class OrderFinishedMainScreen(
    val data: OrderFinishedData
) : FragmentScreen {

    override fun createFragment(factory: FragmentFactory) =
        OrderFinishedFragment.newInstance(data)
}
