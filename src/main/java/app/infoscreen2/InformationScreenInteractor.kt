/*
 * Contract for information screens: build screen data for a given type, and publish close requests
 * as UUIDs that closeHandlingFlow delivers to collectors.
 */
package app.infoscreen2

import app.infoscreen.InformationScreenData
import com.zennomex.feature.informationscreen.data.InformationType
import java.util.UUID
import kotlinx.coroutines.flow.Flow

interface InformationScreenInteractor {

    fun handleClosing(closeHandlingId: UUID)

    fun createInformation(type: InformationType): InformationScreenData

    fun closeHandlingFlow(): Flow<UUID>
}
