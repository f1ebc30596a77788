package screens2

import androidx.fragment.app.FragmentFactory
import com.zennomex.feature.rating.presentation.mvvm.comment.CommentScreenArgs
import feature.rating.comment.CommentFragment
import fs.c_2

/**
 * Screen that builds CommentFragment from its args through newInstance.
 */
data class OrderFinishedCommentFragmentScreen(
    private val args: CommentScreenArgs
) : c_2 {
    override fun a(factory: FragmentFactory): CommentFragment {
        return CommentFragment.newInstance(args)
    }
}
