/*
 * Holds a chosen tips amount and reports whether any tip is selected.
 */
package app.tips2

import kotlinx.coroutines.flow.Flow

interface TipsSelectionHolder {

    val tipsAmount:Int

    val tipsAmountSelectionFlow: Flow<Boolean>

    suspend fun setTipsAmount(tipsAmount:Int)

    suspend fun resetTips()
}
