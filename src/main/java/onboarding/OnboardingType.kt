/*
 * The four kinds of onboarding hint that can be marked as shown.
 */
package onboarding

enum class OnboardingType {
    FOLLOW_ME,
    DELIVERY_TARIFF,
    FASTEST_TARIFF,
    TAXI_FOR_FRIEND
}
