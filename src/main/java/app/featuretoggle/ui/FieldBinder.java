package app.featuretoggle.ui;

import featuretoggle.FeatureToggles;

// Field injection for ToggleManagementFragment.
public final class FieldBinder {

    /**
     * Assigns the supplied repository to the fragment's repository field. Runs once per injection
     * and overwrites any earlier value.
     */
    public static void bindPrimary(final ToggleManagementFragment target, final ToggleRepository toggleMyFeature) {
        target.repository = toggleMyFeature;
    }

    /**
     * Assigns the feature toggles to the fragment's featureToggle field.
     */
    public static void bindAlternate(final ToggleManagementFragment consumer, final FeatureToggles featureToggles) {
        consumer.featureToggle = featureToggles;
    }
}
