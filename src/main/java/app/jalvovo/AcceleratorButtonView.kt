/*
 * Marker contract for the accelerator button, adding nothing beyond MessageDisplay.
 */
package app.jalvovo

import app.core.mvp.MessageDisplay

interface AcceleratorButtonView : MessageDisplay
