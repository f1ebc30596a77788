/*
 * Backs both launcher methods with a RatingBottomSheetFragment built from the given rating args.
 */
package rating.launch

import androidx.fragment.app.FragmentManager
import com.zennomex.feature.rating.presentation.mvvm.rating.RatingArgs
import feature.rating.comment.RatingBottomSheetFragment
import androidx.fragment.app.DialogFragment

class RatingFragmentLauncherImpl : RatingFragmentLauncher {
    override fun showDialog(fragmentManager: FragmentManager, ratingArgs: RatingArgs, tag: String?) {
        // Creates a new fragment on every call, so calling it twice shows two dialogs; the tag,
        // possibly null, is what the fragment manager can find it by.
        RatingBottomSheetFragment.newInstance(ratingArgs)
            .show(fragmentManager, tag)
    }

    override fun createDialog(ratingArgs: RatingArgs): DialogFragment {
        return RatingBottomSheetFragment.newInstance(ratingArgs)
    }
}
