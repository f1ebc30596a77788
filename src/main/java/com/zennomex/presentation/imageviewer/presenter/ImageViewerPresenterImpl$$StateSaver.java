/*
 * Copies the presenter's imageUrl field into a Bundle under the key "imageUrl" when saving, and
 * reads it back from that key when restoring. Both directions go through one shared helper, so the
 * two keys must match for the URL to survive.
 */
package com.zennomex.presentation.imageviewer.presenter;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class ImageViewerPresenterImpl$$StateSaver<T extends ImageViewerPresenterImpl> extends Injector.Object<T> {

  private static final HashMap<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final InjectionHelper HELPER = new InjectionHelper("com.zennomex.presentation.imageviewer.presenter.ImageViewerPresenterImpl$$StateSaver", BUNDLERS);

  @Override
  public void restore(T target, Bundle source) {
    target.imageUrl = HELPER.getString(source, "imageUrl");
  }

  @Override
  public void save(T target, Bundle state) {
    HELPER.putString(state, "imageUrl", target.imageUrl);
  }

}
