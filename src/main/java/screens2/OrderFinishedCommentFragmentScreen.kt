/*
 * A navigation screen whose createFragment ignores the given FragmentFactory and builds
 * CommentFragment directly from the held CommentScreenArgs through newInstance.
 */
package screens2

import androidx.fragment.app.FragmentFactory
import com.zennomex.feature.rating.presentation.mvvm.comment.CommentScreenArgs
import feature.rating.comment.CommentFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen

data class OrderFinishedCommentFragmentScreen(
    private val args: CommentScreenArgs
) : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): CommentFragment {
        return CommentFragment.newInstance(args)
    }
}
