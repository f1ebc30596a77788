/*
 * Navigation screen that creates CommentFragment from the stored args; the given FragmentFactory
 * is not used.
 */
package app.rating.screen

import androidx.fragment.app.FragmentFactory
import com.zennomex.feature.rating.presentation.mvvm.comment.CommentScreenArgs
import com.github.terrakok.cicerone.androidx.FragmentScreen
import rating.ui.CommentFragment

data class OrderFinishedCommentFragmentScreen(
        private val args: CommentScreenArgs
) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): CommentFragment {
        return CommentFragment.newInstance(args)
    }
}
