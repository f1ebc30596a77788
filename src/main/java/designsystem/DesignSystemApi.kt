/*
 * Module API exposing the design-kit feature toggle and the theme toggle store.
 */
package designsystem

import design.toggle.DesignSystemFeatureToggle as DesignKit
import design.toggle.DesignToggleStore

/**
 * Публичный API Design System
 */
interface DesignSystemApi {

    val kit: DesignKit

    val theme: DesignToggleStore
}
