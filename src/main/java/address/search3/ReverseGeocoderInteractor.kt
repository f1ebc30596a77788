/*
 * Declares a suspend lookup that turns a map point into coast and address information.
 */
package address.search3

import app.coast.CoastInfo
import tgf.core.common.map.LatLng

interface ReverseGeocoderInteractor {

    suspend fun reverseGeocode(location: LatLng): CoastInfo
}
