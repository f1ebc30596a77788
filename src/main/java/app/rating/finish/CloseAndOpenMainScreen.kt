/*
 * A view event holding three flags, for the rate dialog, a thanks animation and a thanks toast;
 * equals compares all three and hashCode folds them in the same order.
 */
package app.rating.finish

import app.core.ui.ViewEvent

class CloseAndOpenMainScreen(
    val isOpenRateDialog: Boolean,
    val isShowFinishThanksAnimation: Boolean,
    val isShowFinishThanksToast: Boolean,
) : ViewEvent {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CloseAndOpenMainScreen) return false

        if (isOpenRateDialog != other.isOpenRateDialog) return false
        if (isShowFinishThanksAnimation != other.isShowFinishThanksAnimation) return false
        if (isShowFinishThanksToast != other.isShowFinishThanksToast) return false

        return true
    }

    /**
     * Boolean hashes are 1231 for true and 1237 for false, so all-false gives 1237, then 31 * 1237
     * + 1237 = 39584, then 31 * 39584 + 1237 = 1228341.
     */
    override fun hashCode(): Int {
        var result = isOpenRateDialog.hashCode()
        result = 31 * result + isShowFinishThanksAnimation.hashCode()
        result = 31 * result + isShowFinishThanksToast.hashCode()
        return result
    }

    override fun toString(): String {
        return "CloseAndOpenMainScreen(" +
                "isOpenRateDialog=$isOpenRateDialog, " +
                "isShowFinishThanksAnimation=$isShowFinishThanksAnimation, " +
                "isShowFinishThanksToast=$isShowFinishThanksToast)"
    }
}
