/*
 * Static setters that store a given ResourceProvider or AboutPresenter straight into the matching
 * field of an AboutFragment, with no null check and no copy.
 */
package about2;

import about.AboutPresenter;
import app.core.resources.ResourceProvider;

import com.zennomex.feature.about.presentation.AboutFragment;

public final class AboutMembersInjector {
   public static void injectResourceUtils(AboutFragment instance, ResourceProvider resourceUtils) {
      instance.resourceUtils = resourceUtils;
   }

   public static void injectPresenter(AboutFragment instance, AboutPresenter presenter) {
      instance.presenter = presenter;
   }
}
