package app.onboarding4

/**
 * The four onboarding kinds; OnboardingManager stores one shown-flag for each.
 */
enum class OnboardingType {
    FOLLOW_ME, DELIVERY_TARIFF, FASTEST_TARIFF, TAXI_FOR_FRIEND
}
