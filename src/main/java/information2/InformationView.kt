/*
 * Contract for a view that displays an information screen of a given type with a closeHandlingId,
 * and shows messages through MessageDisplay.
 */
package information2

import com.zennomex.feature.informationscreen.data.InformationType
import app.core.mvp.MessageDisplay
import java.util.UUID

interface InformationView : MessageDisplay {
    fun showInformation(type: InformationType, closeHandlingId: UUID)
}
