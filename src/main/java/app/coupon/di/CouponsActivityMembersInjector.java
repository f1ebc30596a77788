/*
 * Static helpers that write a ResultRouter and a NavigatorHolder into a CouponsActivity. They
 * assign its fields directly from another package, so those fields must be public and not final.
 */
package app.coupon.di;

import com.github.terrakok.cicerone.NavigatorHolder;
import app.navigation.ResultRouter;

import com.zennomex.presentation.coupon.CouponsActivity;

public final class CouponsActivityMembersInjector {
  public static void setRouter(CouponsActivity instance, ResultRouter router) {
    instance.router = router;
  }

  public static void setNavigatorHolder(CouponsActivity instance, NavigatorHolder navigatorHolder) {
    instance.navigatorHolder = navigatorHolder;
  }
}
