/*
 * Stores a chosen tip amount and reports whether any tip is selected.
 */
package tips

import kotlinx.coroutines.flow.Flow

interface TipsSelectionHolder {

    suspend fun resetTipsAmount()

    suspend fun setTipsAmount(tipsAmount: Int)

    fun getTipsAmount(): Int

    fun getTipsAmountSelectionFlow(): Flow<Boolean>
}
