/*
 * Declares a component that supplies a FragmentListener factory and injects into a RatingDialog;
 * its Factory builds the component from in-app update, utility and UI dependencies plus a logger.
 */
package app.rating.di

import app.core3.AppUtils
import app.inappupdate.InAppUpdateComponent
import app.log.TaggedLogger
import app.resids.AppDependencies
import app.updates.FragmentListener
import injection.setters.RatingDialog

interface AppUpdateComponent {
    val updateState: FragmentListener.Factory

    fun bindFragment(fragment: RatingDialog)

    fun interface Factory {
        fun create(inAppUpdateApi: InAppUpdateComponent, coreUtilsApi: AppUtils, coreUiApi: AppDependencies, logger: TaggedLogger): AppUpdateComponent
    }
}
