package designsystem

import design.toggle.DesignKit
import design.toggle.DesignToggleStore

/**
 * Публичный API Design System
 */
interface DesignSystemApi {

    /**
     * Obtained through DesignSystemHolder.api after DesignSystemHolder.init has run.
     */
    val kit: DesignKit

    val theme: DesignToggleStore
}
