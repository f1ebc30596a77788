/*
 * Abstracts opening the rating dialog, either showing it on a fragment manager under a tag or
 * returning it for the caller to show.
 */
package rating.launch

import androidx.fragment.app.FragmentManager
import com.zennomex.feature.rating.presentation.mvvm.rating.RatingArgs
import androidx.fragment.app.DialogFragment

interface RatingFragmentLauncher {
    fun showDialog(fragmentManager: FragmentManager, ratingArgs: RatingArgs, tag: String?)
    fun createDialog(ratingArgs: RatingArgs): DialogFragment
}
