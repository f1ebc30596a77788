/*
 * Declares the contract for broadcasting screen-closing events as UUIDs through a shared flow and
 * for building information screen data from an InformationType.
 */
package app.di.network

import app.information.screen.InformationScreenData
import com.zennomex.feature.informationscreen.data.InformationType
import kotlinx.coroutines.flow.Flow
import java.util.UUID

interface InformationScreenInteractor {

    fun handleClosing(closeHandlingId: UUID)

    val closeHandlingFlow: Flow<UUID>

    /**
     * Создание данных информационного экрана по его типу
     */
    fun createInformation(type: InformationType): InformationScreenData
}
