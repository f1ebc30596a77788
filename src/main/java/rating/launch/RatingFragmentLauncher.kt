package rating.launch

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.c_2
import com.zennomex.feature.rating.presentation.mvvm.rating.RatingArgs

/**
 * Shows or builds the rating dialog. Tag goes to the FragmentManager and may be null.
 */
interface RatingFragmentLauncher {
    fun showDialog(fragmentManager: FragmentManager, ratingArgs: RatingArgs, tag: String?)
    fun createDialog(ratingArgs: RatingArgs): c_2
}
