/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.zennomex.feature.loyaltyprogram.ui.di;

public final class LoyaltyProgramDiMarker {
}
