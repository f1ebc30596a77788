/*
 * A view event carrying whether to open the rate dialog, whether to show a thanks toast, and an
 * optional rating, with value equality over all three.
 */
package app.rating.finish

import app.core.ui.ViewEvent

class CloseAndBackToHistory(
    val isOpenRateDialog: Boolean,
    val isShowFinishThanksToast: Boolean,
    val rating: Int?,
) : ViewEvent {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CloseAndBackToHistory) return false

        if (isOpenRateDialog != other.isOpenRateDialog) return false
        if (isShowFinishThanksToast != other.isShowFinishThanksToast) return false
        if (rating != other.rating) return false

        return true
    }

    /**
     * A null rating adds 0, so null and a rating of 0 hash alike while equals still tells them
     * apart.
     */
    override fun hashCode(): Int {
        var result = isOpenRateDialog.hashCode()
        result = 31 * result + isShowFinishThanksToast.hashCode()
        result = 31 * result + (rating ?: 0)
        return result
    }

    override fun toString(): String {
        return "CloseAndBackToHistory(" +
                "isOpenRateDialog=$isOpenRateDialog, " +
                "isShowFinishThanksToast=$isShowFinishThanksToast, " +
                "rating=$rating)"
    }
}
