/*
 * Sets the two dependency fields of a ToggleManagementFragment from outside; each static method
 * assigns one field directly, with no null check and no required order between them.
 */
package app.featuretoggle.ui;

import app.feature.toggle.FeatureToggleStore;

// Field injection for ToggleManagementFragment.
public final class FieldBinder {

    public static void bindPrimary(final ToggleManagementFragment target, final FeatureToggleRepository toggleMyFeature) {
        target.featureToggleManagementRepository = toggleMyFeature;
    }

    public static void bindAlternate(final ToggleManagementFragment consumer, final FeatureToggleStore featureToggles) {
        consumer.featureToggle = featureToggles;
    }
}
