/*
 * States the about screen renders: loading, error, or content with its items.
 */
package com.zennomex.feature.about.presentation

import app.about.AboutItem

sealed class AboutState {
    object Loading : AboutState()
    class Content(val aboutItems: List<AboutItem>) : AboutState()
    object Error : AboutState()
}
