/*
 * Implements rating navigation with a bottom-sheet fragment. Both paths build a fresh instance
 * from the same arguments, so they differ only in who calls show.
 */
package app.factories

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zennomex.feature.rating.presentation.mvvm.rating.RatingArgs
import feature.rating.comment.RatingBottomSheetFragment

class RatingDialogNavigatorImpl : RatingDialogNavigator {
    override fun open(fragmentManager: FragmentManager, ratingArgs: RatingArgs, tag: String?) {
        // Nothing here checks whether a fragment is already shown under the same tag.
        RatingBottomSheetFragment.newInstance(ratingArgs).show(fragmentManager, tag)
    }

    override fun createDialog(ratingArgs: RatingArgs): DialogFragment {
        // The caller must still show this instance.
        return RatingBottomSheetFragment.newInstance(ratingArgs)
    }
}
