/*
 * Object that builds CommentComponent for LazyComponentHolder. create resolves the dependencies
 * through the given function, then passes them to the DaggerCommentComponent builder.
 */
package app.rating5

import app.di3.CachedComponent as LazyComponentHolder
import app.rating5.CommentComponent2 as DaggerCommentComponent

object CommentComponentFactory :
    LazyComponentHolder<CommentComponent, CommentDependencies>() {

    override fun create(getDependencies: () -> CommentDependencies): CommentComponent {
        val dependencies = getDependencies()
        return DaggerCommentComponent.builder().create(dependencies)
    }
}
