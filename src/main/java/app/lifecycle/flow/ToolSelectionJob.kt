/*
 * Builds the card selection state for a chosen tool: finds the listed card with the same card
 * number, falling back to the first card, then derives balance, limits and account-strategy flags.
 */
package app.lifecycle.flow

import spay.sdk.domain.model.PayStrategy
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

suspend fun ToolSelectionJob(
        cardsBody: ListOfCardsResponseBody,
        selectedTool: ListOfCardsResponseBody.PaymentToolInfo.Tool,
        repository: SPayRepository2,
        contract: DataContract,
    ): CardSelectionState {


        val bankCards = cardsBody.paymentToolInfo
        // Null when toolList is null or empty; if no card number matches, the first listed tool is
        // used.
        val paySelectedTool = bankCards.toolList?.firstOrNull {
            it.cardNumber == selectedTool.cardNumber
        } ?: bankCards.toolList?.firstOrNull()

        val isBalanceVisible = FeatureToggle.isEnabled(repository.features, PayFeature.CARD_BALANCE, null)
        // True only when the compound wallet feature is on and the selected tool has one or more
        // additional cards; a null or 0 count gives false.
        val isLimitsVisible = FeatureToggle.isEnabled(repository.features, PayFeature.COMPOUND_WALLET, null) &&
            paySelectedTool?.countAdditionalCards != null &&
            paySelectedTool.countAdditionalCards!! > 0
        val isPayStrategyAccount = (contract as SPayStateHolder).payStrategyFlow.value is PayStrategy.PayWithPaymentAccount

        return CardSelectionState(
            isBalanceVisible,
            isLimitsVisible,
            isPayStrategyAccount,
            paySelectedTool,
        )
    }
