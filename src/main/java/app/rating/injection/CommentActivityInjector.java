/*
 * Sets the given Cicerone NavigatorHolder on a CommentActivity's navigatorHolder field, without
 * null checks.
 */
package app.rating.injection;

import com.zennomex.feature.rating.presentation.activity.CommentActivity;

import com.github.terrakok.cicerone.NavigatorHolder;

public final class CommentActivityInjector {
  public static void injectPresenter(CommentActivity activity,
      NavigatorHolder remoteModuleNavigatorProvider) {
    activity.navigatorHolder = remoteModuleNavigatorProvider;
  }
}
