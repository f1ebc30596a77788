/*
 * Cicerone screen that opens OrderFinishedFragment with the finished-order data; as a data class,
 * screens holding equal data compare equal.
 */
package screens

import androidx.fragment.app.FragmentFactory
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import com.github.terrakok.cicerone.androidx.FragmentScreen
import order.finished.OrderFinishedFragment

data class OrderFinishedMainScreen(

    private val data: OrderFinishedData

) : FragmentScreen {

    override fun createFragment(factory: FragmentFactory): OrderFinishedFragment {
        return OrderFinishedFragment.newInstance(data)
    }

}
