/*
 * Empty view contract that the stories row implements so the presenter can attach it.
 */
package dalrorex

import app.resids.MvpView

interface OnboardingStoriesView : MvpView
