/*
 * Abstracts how the rating dialog is shown: directly on a fragment manager, or returned for the
 * caller to show.
 */
package app.factories

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zennomex.feature.rating.presentation.mvvm.rating.RatingArgs

interface RatingDialogNavigator {
    fun open(fragmentManager: FragmentManager, ratingArgs: RatingArgs, tag: String?)

    /**
     * Returns the dialog without showing it, so the caller chooses the fragment manager and tag.
     */
    fun createDialog(ratingArgs: RatingArgs): DialogFragment
}
