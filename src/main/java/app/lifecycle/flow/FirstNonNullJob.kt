/*
 * Returns left when it is not null, otherwise right, which may itself be null.
 */
package app.lifecycle.flow

suspend fun FirstNonNullJob(left: PayStrategyOption?, right: PayStrategyOption?): PayStrategyOption? =
        if (left != null) left else right
