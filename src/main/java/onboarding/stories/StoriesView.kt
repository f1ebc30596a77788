/*
 * View contract for the stories strip; it only inherits MessageDisplay.
 */
package onboarding.stories

import app.core.mvp.MessageDisplay

interface StoriesView :
        MessageDisplay
