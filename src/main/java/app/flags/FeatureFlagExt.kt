package app.flags

import app.featureflags.FeatureFlags
import featuretoggle.FeatureToggles

/**
 * Проверяет, включён ли тумблер [FeatureFlags.isAppShortcutsEnabled]
 */
fun FeatureToggles.isEnabled(): Boolean =
    getValue(FeatureFlags.isAppShortcutsEnabled)
