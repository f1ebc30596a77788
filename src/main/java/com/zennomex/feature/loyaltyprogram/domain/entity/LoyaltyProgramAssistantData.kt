/*
 * Holds the text shown in the loyalty program assistant's bubble.
 */
package com.zennomex.feature.loyaltyprogram.domain.entity

data class LoyaltyProgramAssistantData(
    val bubbleText: String
)
