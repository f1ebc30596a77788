package app.common

import app.address2.AddressFormatter
import app.core.resources.ResourceProvider
import com.zennomex.R

/**
 * Street lines for addresses (app.di.DependencyModule provides it as [AddressFormatter]): the
 * street, then the house, then the entrance with its label; empty parts are left out.
 */
class StreetAddressFormatter(private val resourceUtils: ResourceProvider) : AddressFormatter {

    override fun formatAddress(highway: String, house: String, enter: String): String {
        val entrance = enter.takeIf { it.isNotBlank() }
            ?.let { "${resourceUtils.getString(R.string.delivery_field_entrance)} $it" }
        return listOf(highway, house, entrance).filterNot { it.isNullOrBlank() }.joinToString(", ")
    }
}
