package rating.launch

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.c_2
import com.zennomex.feature.rating.presentation.mvvm.rating.RatingArgs
import feature.rating.comment.RatingBottomSheetFragment

class RatingFragmentLauncherImpl : RatingFragmentLauncher {
    override fun showDialog(fragmentManager: FragmentManager, ratingArgs: RatingArgs, tag: String?) {
        RatingBottomSheetFragment.Factory.create(ratingArgs)
            .show(fragmentManager, tag)
    }

    /**
     * Returns the dialog without showing it, so the caller decides how to add it.
     */
    override fun createDialog(ratingArgs: RatingArgs): c_2 {
        return RatingBottomSheetFragment.Factory.create(ratingArgs)
    }
}
